/*
 * Wraps one interstitial ad, which is requested as soon as the object is built and shown on
 * demand; afterwards control passes to the listener's bootstrap so the game can continue. If the
 * ad is not ready when showAd is called, bootstrap runs at once. Otherwise it runs when the user
 * closes the ad, and a statistics task is then queued on the event pool.
 */
package com.li.game.newTen.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.li.game.newTen.manager.EventPoolManager;
import com.li.game.newTen.task.adStatTask;

public class InterAd {
	
	private static final int SEC_INDEX=1;
	private PublisherInterstitialAd adMobAd;
	private String startAdKey;
	
	private InterAdListener listener;
	private Activity activity;
	private String adMobKey;
	
	private int adIndex;
	
	public InterAd(InterAdListener listener,int adIndex,String adMobKey,String startAdKey) {
		this.listener=listener;
		this.activity=listener.acquireActivity();
		this.adIndex=adIndex;
		this.adMobKey=adMobKey;
		this.startAdKey=startAdKey;
		init();
	}
	
	private void init(){
		adMobAd = new PublisherInterstitialAd(activity);
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		adMobAd.setAdUnitId(adMobKey);
		adMobAd.loadAd(adRequest);
		
		adMobAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdClosed() {
				startGame();
				EventPoolManager.getInstance().executeTask(new adStatTask());
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});
	}
	
	public void showAd(){
		showAdMobAd();
	}
	
	private void showAdMobAd(){
		// When no ad has finished loading, the game starts immediately instead of waiting for one.
		if(adMobAd.isLoaded()){
			adMobAd.show();
		}else{
			startGame();
		}
	}
	
	private void startGame(){
		if(listener!=null)
			listener.bootstrap();
	}
}
