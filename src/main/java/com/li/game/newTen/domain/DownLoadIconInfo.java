package com.li.game.newTen.domain;

/**
 * An app icon's file bytes, sent by the server as base64.
 */
public class DownLoadIconInfo {
	
	private byte[] byteArr;
	
	public byte[] getByteArr() {
		return byteArr;
	}
	/**
	 * The array is kept as given, not copied, so later writes to it show here.
	 */
	public void setByteArr(byte[] byteArr) {
		this.byteArr = byteArr;
	}
}
