/*
 * Runnable that calls the given view's save() and discards any exception it throws.
 */
package com.li.game.newTen.task;

import com.li.game.newTen.view.GameView;

public class LoadCacheTask implements Runnable {
	
	private GameView gameView;
	
	public LoadCacheTask(GameView gameView){
		this.gameView = gameView;
	}

	public void run() {
		try{
			gameView.save();
		}catch(Exception e){
			
		}
	}

}
