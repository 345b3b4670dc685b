/*
 * Wraps a list of AppConfig entries in one object, with a getter and setter.
 */
package com.li.game.newTen.domain;

import java.util.List;

public class AppConfigGroup {
	
	private List<AppConfig> appList;
	
	public List<AppConfig> getAppList() {
		return appList;
	}
	public void setAppList(List<AppConfig> appList) {
		this.appList = appList;
	}
}
