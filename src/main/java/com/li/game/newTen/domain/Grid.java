/*
 * One board cell: a position, a drawable id that equals EMPTY once cleared, a drop-animation
 * offset and an explosion frame counter. In MODEL_SAME two cells match when their drawable ids are
 * equal; in MODEL_TEN they match when the numbers BitmapManager maps them to add up to
 * MERGE_VALUE. Empty cells never match.
 */
package com.li.game.newTen.domain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.li.game.newTen.manager.BitmapManager;

public class Grid implements Cloneable{
	
	public final static int EMPTY=-1;
	
	private int baseDraId=BitmapManager.getInstance().getDraIdForBgArr(0);
	private int draId=-1;
	
	private int x;
	private int y;
	
	private int aniY;
	
	private int boomIndex=0;

	//------init
	public Grid(int x,int y,int mDraId){
		this.x = x;
		this.y = y;
		this.baseDraId=BitmapManager.getInstance().getDraIdForBgArr(0);
		this.draId=mDraId;
		
	}
	
	/**
	 * With isCreate false, draId keeps its initial -1, which equals EMPTY, so the cell starts
	 * empty.
	 */
	public Grid(int x,int y,boolean isCreate){
		this.x = x;
		this.y = y;
		this.baseDraId=BitmapManager.getInstance().getDraIdForBgArr(0);
		if(isCreate){
			draId=acquireDraId();
		}
	}
	
	public void reset(){
		draId=acquireDraId();
		boomIndex=0;
	}
	
	/**
	 * Moves the drop animation down by 2 per call and reports arrival. For example, going from
	 * aniY 0 towards y 5 returns true on the third call, at aniY 6, which is past y.
	 */
	public boolean isReachYTarget(){
		aniY+=2;
		return aniY>=y;
	}
	
	public int getAniY() {
		return aniY;
	}

	public void setAniY(int aniY) {
		this.aniY = aniY;
	}

	private int acquireDraId(){
		return BitmapManager.getInstance().randomDraIdForShockGameArr();
	}
	
	/**
	 * Object.clone gives a shallow copy, and every field is a primitive, so the copy shares no
	 * state with the original.
	 */
	@Override
	protected Grid clone() throws CloneNotSupportedException{
		return (Grid)super.clone();
	}
	
	public int getBaseDraId() {
		return baseDraId;
	}

	public void setBaseDraId(int baseDraId) {
		this.baseDraId = baseDraId;
	}
	
	public int getDraId() {
		return draId;
	}
	
	public void setDraId(int draId) {
		this.draId = draId;
	}
	
	public void empty(){
		draId=EMPTY;
	}

	public boolean isEmpty(){
		return draId==EMPTY;
	}
	
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	
	public boolean isSamePosition(Grid grid){
		return grid!=null&&x==grid.getX()&&y==grid.getY();
	}
	
	
	public void setGridPosition(Grid grid){
		x=grid.getX();
		y=grid.getY();
	}
	
	public boolean isSame(Grid next,String gameModel){
		
		boolean result=false;
		if(draId!=EMPTY&&next.getDraId()!=EMPTY){
			if(gameModel.equals(Constant.MODEL_SAME)){
				if(draId==next.getDraId())
					result=true;
			}else if(gameModel.equals(Constant.MODEL_TEN)){
				
				int num1=BitmapManager.getInstance().getNumByDraId(draId);
				int num2=BitmapManager.getInstance().getNumByDraId(next.getDraId());
				if(num1+num2==Constant.MERGE_VALUE)
					result=true;
			}
		}
		return result;
	}

	/**
	 * Each call draws one explosion frame and advances boomIndex. It returns false once
	 * BitmapManager has no bitmap for that index, meaning no frames are left; reset sets the
	 * counter back to 0.
	 */
	public boolean drawBoom(Canvas mCanvas,Paint mPaint,int mX,int mY){
		
		boolean result=false;
		Bitmap mBitmap=BitmapManager.getInstance().getBoomBitmapByIndex(boomIndex);
		if(mBitmap==null)
			result=false;
		else{
			mCanvas.drawBitmap(mBitmap, mX, mY, mPaint);
			boomIndex++;
			result=true;
		}
		return result;
	}
	
	@Override
	public String toString() {
		return "Grid{" +
				"x=" + x +
				", y=" + y +
				", draId=" + draId +
				", num="+BitmapManager.getInstance().getNumByDraId(draId)+
				'}';
	}
}
