/*
 * Keeps a stamina count from 0 to BODY_MAX_VALUE in shared preferences via ShareFileUtils,
 * defaulting to full when nothing is stored. BODY_TIME holds when the count last left full and is
 * reset to 0 once it is full again, so callers can measure time since it dropped.
 */
package com.li.game.newTen.manager;

import com.li.game.newTen.util.ShareFileUtils;

public class BodyManager {
	
	public static final int ADD_BODY_TIME = 30;
	
	public static final int BODY_MAX_VALUE = 3;
	
	public static final String BODY_TIME = "body_time";
	
	public static final String OWN_BODY_VALUE = "own_body_value";
	
	public static final int BODY_VIEW_SIZE = 10;
	
	public static final int BODY_GRID_NUM = 5;
	
	private static BodyManager bodyManager = new BodyManager();
	
	private BodyManager(){
		
	}
	
	public static BodyManager getInstance(){
		return bodyManager;
	}
	
	public String getBodyText(){
		StringBuffer sb = new StringBuffer();
		// Produces text such as "2/3".
		int value = ShareFileUtils.getInt(OWN_BODY_VALUE, BODY_MAX_VALUE);
		sb.append(value).append("/").append(BODY_MAX_VALUE);
		return sb.toString();
	}
	
	public boolean isNeedAddBody(){
		int value = ShareFileUtils.getInt(OWN_BODY_VALUE, BODY_MAX_VALUE);
		return value != BODY_MAX_VALUE;
	}
	
	public void addFullBody(){
		int value = ShareFileUtils.getInt(OWN_BODY_VALUE, BODY_MAX_VALUE);
		if(value < BODY_MAX_VALUE){
			value += 1;
			ShareFileUtils.setInt(OWN_BODY_VALUE, value);
			// Reaching full clears the time stamp.
			if(value >= BODY_MAX_VALUE){
				ShareFileUtils.setLong(BODY_TIME, 0);
			}
		}
	}
	
	/**
	 * Adds count, capped at full, and returns false without change if already full. The stamp is
	 * set to now, or to 0 when full, so a partial refill restarts the timer.
	 */
	public boolean increaseBody(int count){
		int value = ShareFileUtils.getInt(OWN_BODY_VALUE, BODY_MAX_VALUE);
		if(value < BODY_MAX_VALUE){
			value += count;
			value = value >= BODY_MAX_VALUE ? BODY_MAX_VALUE : value;
			ShareFileUtils.setInt(OWN_BODY_VALUE, value);
			long now = getNowTime();
			now = value == BODY_MAX_VALUE ? 0 : now;
			ShareFileUtils.setLong(BODY_TIME, now);
			return true;
		}
		return false;
	}
	
	public boolean decreaseBody(){
		int value = ShareFileUtils.getInt(OWN_BODY_VALUE, BODY_MAX_VALUE);
		if (value <= 0) {
			return false;
		}
		// Stamps the time only when leaving full, so later spends keep the first stamp.
		if (value == BODY_MAX_VALUE) {
			ShareFileUtils.setLong(BODY_TIME, getNowTime());
		}
		value -= 1;
		ShareFileUtils.setInt(OWN_BODY_VALUE, value);
		return true;
	}
	
	public int getOwnBodyValue(){
		return ShareFileUtils.getInt(OWN_BODY_VALUE, BODY_MAX_VALUE);
	}
	
	public long getLastBodyTime(){
		return ShareFileUtils.getLong(BODY_TIME, 0);
	}
	
	public long getNowTime(){
		return System.currentTimeMillis();
	}

}
