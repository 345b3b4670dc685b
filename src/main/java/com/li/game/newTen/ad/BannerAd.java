/*
 * Builds a standard-size banner view for one ad unit and attaches it to the caller's relative
 * layout. All the work happens in the constructor, so no further calls are needed.
 */
package com.li.game.newTen.ad;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Adds a bottom-centred AdMob banner to the given layout as soon as it is constructed, and loads
 * an ad into it.
 */
public class BannerAd {
	
	private AdView adMobBanner;
	private Activity activity;
	private RelativeLayout layout;
	private String adMobKey;
	
	public BannerAd(Activity activity,RelativeLayout layout,String adMobKey) {
		this.activity=activity;
		this.layout=layout;
		this.adMobKey=adMobKey;
		// init runs last because it reads the activity, the layout and the ad unit id assigned
		// just above.
		init();
	}
	private void init(){
		
		RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL );
		bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		adMobBanner = new AdView(activity);
		adMobBanner.setAdSize(AdSize.BANNER);
		adMobBanner.setAdUnitId(adMobKey);
		layout.addView(adMobBanner, bannerParameters);
		// The request is sent only after the view has its unit id and is attached; no listener is
		// set, so load results are not observed in this class.
		adMobBanner.loadAd(new AdRequest.Builder().build());
	}
}
