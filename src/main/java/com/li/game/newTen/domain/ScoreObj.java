/*
 * Moves a score along a list of waypoints, drawn either as digit bitmaps or as one picture. Each
 * leg gets a fixed step per frame, so it takes about timeUnit frames, and draw both checks for
 * arrival and moves the object. An instance can also act as a fixed counter: drawScore adds to its
 * value and redraws it.
 */
package com.li.game.newTen.domain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.li.game.newTen.manager.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class ScoreObj {

	public static final int TYPE_DEFAULT=0;
	public static final int TYPE_PICTURE=1;
	public static final int TYPE_PICTURE_PASS=2;
	
	private static final int SHOW_COUNT=20;
	//---------pic
	private int showCount=0;
	private int objType=TYPE_DEFAULT;
	//---------run
	private int startX;
	private int startY;
	private int endX;
	private int endY;
	
	private int addX;
	private int addY;

	private List<int[]> toArrList=new ArrayList<int[]>();
	private int curArrIndex=0;
	
	private String flag;
	private int timeUnit;
	private String score;
	
	/**
	 * With no waypoints both steps stay 0, so the first isRunOver call reports the run as finished
	 * and draw paints nothing.
	 */
	public ScoreObj(String mFlag, int score, int startX, int startY) {
		flag=mFlag;
		this.score = score+"";
		this.startX = startX;
		this.startY = startY;
	}
	
	public ScoreObj(String mFlag, int score, int startX, int startY,List<int[]> arrList,int timeUnit) {
		flag=mFlag;
		this.score = score+"";
		this.startX = startX;
		this.startY = startY;
		toArrList.addAll(arrList);
		this.timeUnit=timeUnit;
		calInfo();
	}
	
	public int getScoreValue(){
		return Integer.parseInt(score);
	}
	
	// Per-step movement towards the current waypoint
	private void calInfo(){
		int[] arr=toArrList.get(curArrIndex);
		endX=arr[0];
		endY=arr[1];
		
		int xDis=endX-startX;
		int yDis=endY-startY;
		
		// Integer division truncates. For example, going from x 0 to 105 with timeUnit 10 gives
		// addX 10, so the object stops at 110, once startX reaches at least 105.
		addX=xDis/timeUnit;
		addY=yDis/timeUnit;
	}
	
	public boolean isRunOver(){
		// Both axes must arrive before the next waypoint is taken; calInfo then works out the new
		// steps from where the object actually is.
		if(isOver(startX, endX, addX)&&isOver(startY, endY, addY)){
			curArrIndex++;
			if(curArrIndex>=toArrList.size()){
				return true;
			}else
				calInfo();
		}
		return false;
	}
	private boolean isOver(int mStart,int mEnd,int dis){
		
		// A zero step (a distance shorter than timeUnit) can't move, so that axis counts as arrived.
		if(dis>0)
			return mStart>=mEnd;
		else if(dis<0)
			return mStart<=mEnd;
		else
			return true;
	}
	
	public void draw(Canvas mCanvas,Paint mPaint){
		
		if(!isRunOver()){
			
			Bitmap mBitmap=null;
			switch(objType){
			case TYPE_DEFAULT:
				int len=score.length();
				for(int index=0;index<len;index++){
					int value=Character.getNumericValue(score.charAt(index));
					mBitmap=BitmapManager.getInstance().getNumBitmap(flag, value);
					mCanvas.drawBitmap(mBitmap, startX+mBitmap.getWidth()*index, startY, mPaint);
				}
				break;
			default:
				mBitmap=BitmapManager.getInstance().getBitmapForContainer(getScoreValue());
				mCanvas.drawBitmap(mBitmap, startX, startY, mPaint);
				break;
			}
			startX+=addX;
			startY+=addY;
		}
	}
	
	public void drawPicture(Canvas mCanvas,Paint mPaint){
		if(objType!=TYPE_DEFAULT){
			// TYPE_PICTURE is drawn for SHOW_COUNT calls and then stops, while the other picture
			// types keep drawing.
			if(!(objType==TYPE_PICTURE&&showCount>=SHOW_COUNT)){
				Bitmap mBitmap=BitmapManager.getInstance().getBitmapForContainer(getScoreValue());
				mCanvas.drawBitmap(mBitmap, startX, startY, mPaint);
				showCount++;
			}
		}
	}
	
	/**
	 * The stored value grows on every call, so pass only the increment for each frame: 40 with
	 * addScore 5 draws 45 and keeps 45.
	 */
	public void drawScore(Canvas mCanvas,Paint mPaint,int addScore){
		int mScore=getScoreValue();
		mScore+=addScore;
		score=mScore+"";
		int len=score.length();
		for(int index=0;index<len;index++){
			int value=Character.getNumericValue(score.charAt(index));
			Bitmap mBitmap=BitmapManager.getInstance().getNumBitmap(flag, value);
			mCanvas.drawBitmap(mBitmap, startX+mBitmap.getWidth()*index, startY, mPaint);
		}
	}

	public int getStartX() {
		return startX;
	}
	public int getStartY() {
		return startY;
	}
	
	public int getObjType() {
		return objType;
	}
	public void setObjType(int objType) {
		this.objType = objType;
	}
	
	public void setScoreValue(int mScore) {
		this.score = mScore+"";
	}
	
	@Override
	public String toString() {
		return "ScoreObj{" +
				"startX=" + startX +
				", startY=" + startY +
				", endX=" + endX +
				", endY=" + endY +
				", timeUnit=" + timeUnit +
				", score='" + score + '\'' +
				'}';
	}
}
