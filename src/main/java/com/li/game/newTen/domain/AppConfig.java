package com.li.game.newTen.domain;

/**
 * One app of the server's catalog; typeName is its section in the more-games list.
 */
public class AppConfig {
	
	/**
	 * appId is 0 until set, since nothing here checks that the server sent one.
	 */
	private int appId;
	private String appName;
	private String appUrl;
	private String typeName;
	
	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppUrl() {
		return appUrl;
	}
	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
