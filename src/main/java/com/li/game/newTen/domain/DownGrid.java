package com.li.game.newTen.domain;

/**
 * A down-game tile at column x, row y, with a value from 1 to 9.
 */
public class DownGrid {
	
	private int x;
	private int y;
	private int value;
	
	/**
	 * Neither the 1 to 9 range nor the position is checked here.
	 */
	public DownGrid(int x, int y, int value) {
		this.x = x;
		this.y = y;
		this.value = value;
	}
	
	/**
	 * A separate tile with the same position and value.
	 */
	public DownGrid copyGrid(){
		return new DownGrid(x, y, value);
	}
	
	public int getX() {
		return x;
	}
	/**
	 * Position can change after creation, but value only through a new tile.
	 */
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public int getValue() {
		return value;
	}
}
