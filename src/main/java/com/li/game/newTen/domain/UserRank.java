package com.li.game.newTen.domain;

/**
 * A player of the rank list: userId is the player's IMEI, rankValue the best score, and
 * rankIndex the 1-based position that MainActivity sets.
 */
public class UserRank {
	
	private String userId;
	private String name;
	private int rankValue;
	/**
	 * An unset rankIndex reads 0, outside the 1-based range.
	 */
	private int rankIndex;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getRankValue() {
		return rankValue;
	}
	public void setRankValue(int rankValue) {
		this.rankValue = rankValue;
	}
	public int getRankIndex() {
		return rankIndex;
	}
	public void setRankIndex(int rankIndex) {
		this.rankIndex = rankIndex;
	}
}
