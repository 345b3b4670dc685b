/*
 * BaseTask whose execute() sends the rank value given at construction to
 * ResourceManager.submitScore.
 */
package com.li.game.newTen.task;

import com.li.game.newTen.manager.ResourceManager;

public class SubmitScoreTask extends BaseTask {

	private int rankValue;
	
	public SubmitScoreTask(int rankValue){
		this.rankValue = rankValue;
	}
	
	public void execute(){
		ResourceManager.getInstance().submitScore(rankValue);
	}

}
