/*
 * Tracks the running Activity in a singleton queue: adding a new Activity first finishes and
 * removes every queued one, so registering a screen closes the screens registered before it.
 */
package com.li.game.newTen.manager;

import android.app.Activity;

import java.util.concurrent.LinkedBlockingQueue;

public class ActivityManager {
	
	private ActivityManager(){
		
	}
	
	private static ActivityManager actManager = new ActivityManager();
	
	public static ActivityManager getInstance(){
		return actManager;
	}
	
	private LinkedBlockingQueue<Activity> activityQueue = new LinkedBlockingQueue<Activity>();
	
	public void addActivity(Activity newActivity){
		finishAllActivity();
		activityQueue.add(newActivity);
	}
	
	private void closeActivity(Activity activity){
		try {
			if (activity != null) {
				activity.finish();
			}
		} catch (Exception e) {
		}
	
	}
	
	public void finishAllActivity() {
		while (true) {
			// poll returns null once the queue is empty, which is what ends the loop.
			Activity activity = activityQueue.poll();
			if (activity == null) {
				break;
			}
			closeActivity(activity);
		}
	}

}
