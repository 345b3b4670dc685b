/*
 * Tracks the player's current level and best score in persistent key-value storage through
 * ShareFileUtils, using an ordered list of LevelConfig entries built once from a pipe-separated
 * table. The stored level is 1-based and becomes a list index by subtracting MIN_LEVEL, so the
 * getters and isPassNowLevel all read the same entry until passNowLevel advances it.
 * getRateByTopRecord maps the stored best score onto a rate by interpolating between neighbouring
 * levels.
 */
package com.li.game.newTen.manager;

import com.li.game.newTen.domain.LevelConfig;
import com.li.game.newTen.util.ShareFileUtils;

import java.util.ArrayList;
import java.util.List;

public class LevelManager {
	
	public static final String LEVEL_FLAG = "level_flag";
	public static final String LEVEL_TOP_RECORD = "level_top_record";
	
	private static LevelManager levelManager = new LevelManager();
	private static int MIN_LEVEL = 1;
	
	//关卡价值表
	private static String level_infos = "1_300_50|2_600_60|3_900_70|4_1200_80|5_1500_90|6_5000_100";
	
	//关卡集合
	private static List<LevelConfig> levelList = new ArrayList<LevelConfig>();
	
	static {
		// Each pipe-separated chunk becomes one LevelConfig in table order, so list position
		// equals level minus one.
		String[] infoArr = level_infos.split("\\|");
		for( String info : infoArr ){
			LevelConfig config = new LevelConfig(info);
			levelList.add(config);
		}
	}
	
	private LevelManager(){
		
	}
	
	public static LevelManager getInstance(){
		return levelManager;
	}
	
	/**
	 * 获取当前关卡配置
	 */
	public LevelConfig getNowLevelConfig(){
		
		// Nothing stored yet yields level 1; a stored value outside 1 to the list size would make
		// get throw.
		int curLevel = ShareFileUtils.getInt(LEVEL_FLAG, MIN_LEVEL);
		
		return levelList.get(curLevel - MIN_LEVEL);
	}
	
	/**
	 * 重置关卡配置
	 */
	public void resetLevelConfig(){
		
		ShareFileUtils.setInt(LEVEL_FLAG, MIN_LEVEL);
	}
	
	/**
	 * 当前关卡的分数配置
	 */
	public int getNowLevelScore(){
		
		LevelConfig config = getNowLevelConfig();
		
		return config.getScore();
	}
	
	/**
	 * 保存游戏记录
	 */
	public void saveTopRecord(int score){
		
		int topValue = ShareFileUtils.getInt(LEVEL_TOP_RECORD, 0);
		
		// Only a strictly higher score is written, so equal or lower scores leave the record as it
		// is.
		if( score > topValue ){
			
			ShareFileUtils.setInt(LEVEL_TOP_RECORD, score);
		}
		
	}
	
	/**
	 * 是否通过当前关卡
	 */
	public boolean isPassNowLevel(int score){
		
		LevelConfig config = getNowLevelConfig();
		
		return score >= config.getScore();
	}
	
	/**
	 * 通过当前关卡
	 */
	public void passNowLevel(){
		
		int curLevel = ShareFileUtils.getInt(LEVEL_FLAG, MIN_LEVEL);
		
		curLevel ++;
		
		int maxLevel = levelList.size();
		
		// Clamps at the last level, so passing the final level keeps it current; with six entries,
		// level 6 stays 6.
		if( curLevel > maxLevel ){
			
			curLevel = maxLevel ;
		}
		
		ShareFileUtils.setInt(LEVEL_FLAG, curLevel);
	}
	
	public int getTopRecord(){
		
		return ShareFileUtils.getInt(LEVEL_TOP_RECORD, 0);
	}
	
	public int getRateByTopRecord(){
		
		int topValue = getTopRecord();
		
		if( topValue > 0 ){
			
			int level = -1;
			
			int maxLevel = levelList.size();
			
			int i = 0;
			
			// Scans from the highest level down, so the first entry whose score the record reaches
			// is the highest one reached; level stays -1 when the record is below every entry.
			for( int index = levelList.size() ; index > (MIN_LEVEL - 1)  ; index -- ){
				
				LevelConfig config = levelList.get(index - 1) ;
				
				int score = config.getScore();
				
				if( topValue >= score ){
					
					level = index;
					i = config.getRate();
					break;
				}
				
			}
			
			//已经超过最高级
			if( level >= maxLevel ){
				
				return i;
			}
			
			
			LevelConfig curConfig = null;
			
			LevelConfig nextConfig = null;
			
			// Below the first level, interpolation starts from score 0 and rate 0.
			if( level <= 0 ){
				
				nextConfig = levelList.get(MIN_LEVEL - 1);
			}else{
				
				curConfig = levelList.get(level - 1);
				
				nextConfig = levelList.get(level);
			}
			
			return calRateValue(curConfig, nextConfig, topValue);
			
		}else{
			
			return 0;
		}
		
	}
	
	private int calRateValue(LevelConfig curConfig , LevelConfig nextConfig , int topScore){
		
		int startScore = 0;
		
		int startRate = 0;
		
		if( curConfig != null ){
			
			startScore = curConfig.getScore();
			
			startRate = curConfig.getRate();
		}
		
		int endScore = nextConfig.getScore();
		
		int endRate = nextConfig.getRate();
		
		//原始分数差
		int scoreValue = endScore - startScore;
		
		//原始结果差
		int rateValue = endRate - startRate;
		
		// Linear interpolation whose integer division truncates; start score 100 and rate 10, end
		// score 200 and rate 20, and a top score of 150 give 10 + 50*10/100 = 15.
		int rate = (topScore - startScore)*rateValue/scoreValue;
		
		int resultRate = startRate + rate;
		
		System.out.println("rate------------------------------->" + topScore + "|" + resultRate );
		
		return resultRate;
		
	}
	
}
