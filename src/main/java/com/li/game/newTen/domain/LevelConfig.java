/*
 * Splits one level entry on underscores, keeping the second field as score and the third as rate;
 * the first field is dropped.
 */
package com.li.game.newTen.domain;

/**
 * One entry of LevelManager's table, "level_score_rate", e.g. "2_600_60".
 */
public class LevelConfig {
	
	private int score;
	private int rate;
	
	public LevelConfig(String info){
		String[] arr = info.split("_");
		score = Integer.parseInt(arr[1]);
		rate = Integer.parseInt(arr[2]);
	}
	
	public int getScore() {
		return score;
	}
	
	public int getRate() {
		return rate;
	}
}
