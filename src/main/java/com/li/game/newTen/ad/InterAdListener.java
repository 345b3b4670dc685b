/*
 * Gives InterAd the activity that hosts the ad and the hook that starts the game.
 */
package com.li.game.newTen.ad;

import android.app.Activity;

public interface InterAdListener {
	
	public Activity acquireActivity();
	public void bootstrap();
}
