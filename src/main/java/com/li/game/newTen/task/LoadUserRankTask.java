/*
 * Runnable that asks ResourceManager to load the user's rank info, ignoring any exception.
 */
package com.li.game.newTen.task;

import com.li.game.newTen.manager.ResourceManager;

public class LoadUserRankTask implements Runnable {

	public void run() {
		try{
			ResourceManager.getInstance().initUserRankInfo();
		}catch(Exception e){
			
		}
	}

}
