package com.li.game.newTen.task;

/**
 * A task for the event pool: run() calls execute(), and a failure is swallowed like in the
 * other tasks.
 */
public abstract class BaseTask implements Runnable {

	public void run() {
		// Only an Exception is caught; an Error still reaches the pool's thread.
		try{
			execute();
		}catch(Exception e){
			
		}
	}
	
	public abstract void execute();

}
