/*
 * Holds a user's name behind one getter and setter.
 */
package com.li.game.newTen.domain;

public class User {
	
	private String name;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
