/*
 * BaseTask whose execute() asks ResourceManager to submit ad statistics.
 */
package com.li.game.newTen.task;

import com.li.game.newTen.manager.ResourceManager;

public class adStatTask extends BaseTask {

	@Override
	public void execute(){
		ResourceManager.getInstance().submitAdStat();
	}

}
