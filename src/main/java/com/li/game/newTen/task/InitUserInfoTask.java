/*
 * Loads resources and user info for the given activity, then queues rank loading and more-games
 * loading on EventPoolManager; any exception ends the run quietly.
 */
package com.li.game.newTen.task;

import com.li.game.newTen.activity.MainActivity;
import com.li.game.newTen.manager.EventPoolManager;
import com.li.game.newTen.manager.ResourceManager;

public class InitUserInfoTask implements Runnable {
	
	private MainActivity activity;
	
	public InitUserInfoTask(MainActivity activity){
		this.activity = activity;
	}

	public void run() {
		try{
			ResourceManager.getInstance().setResources(activity);
			ResourceManager.getInstance().initUserInfo();
			// Both follow-up tasks are queued only after initUserInfo returns normally, so an
			// earlier failure skips them.
			EventPoolManager.getInstance().executeTask(new LoadUserRankTask());
			EventPoolManager.getInstance().executeTask(new LoadMoreGameTask());
		}catch(Exception e){
			
		}
	}

}
