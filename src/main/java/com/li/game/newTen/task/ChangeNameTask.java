/*
 * Runnable that passes the name captured at construction to ResourceManager.changeName when run.
 */
package com.li.game.newTen.task;

import com.li.game.newTen.manager.ResourceManager;

public class ChangeNameTask implements Runnable{
	
	private String modifyName;
	
	public ChangeNameTask(String name){
		this.modifyName = name;
	}

	@Override
	public void run() {
		ResourceManager.getInstance().changeName(modifyName);
	}

}
