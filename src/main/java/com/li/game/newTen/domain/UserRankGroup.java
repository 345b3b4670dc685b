/*
 * Wraps a list of UserRank rows in one object, with a getter and setter.
 */
package com.li.game.newTen.domain;

import java.util.List;

public class UserRankGroup {
	
	private List<UserRank> rankList;
	
	public List<UserRank> getRankList() {
		return rankList;
	}
	public void setRankList(List<UserRank> rankList) {
		this.rankList = rankList;
	}
}
