/*
 * Caches bitmaps for a second board whose cells are one eighth of the screen width, and draws
 * random tile values from pools that widen as the score rises. Callers set the Context and run
 * init, which sets Constant.DOWN_GRID_WIDTH, maps values 1 to 9 to tile drawables and lists the
 * two down images. getBitmapByNum and getDownBitmap render on first use and cache the result until
 * clearContainer recycles it.
 */
package com.li.game.newTen.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.li.game.newTen.R;
import com.li.game.newTen.domain.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DownBitmapManager extends BaseManager{
	
	private static DownBitmapManager bitmapManager = new DownBitmapManager();
	
	private DownBitmapManager(){
	}
	
	public static DownBitmapManager getInstance(){
		return bitmapManager;
	}
	
	private Context context;
	
	private boolean isLoad = true;
	
	private Random random = new Random();
	
	private Map<Integer, Bitmap> bitmapMapContainer = new HashMap<Integer, Bitmap>();
	
	private Map<Integer, Integer> numMap = new HashMap<Integer, Integer>();
	
	private List<Integer> downList = new ArrayList<Integer>();
	
	/**
	 * Value pools for randomValue; each step adds the next pair of values toward 5, ending with
	 * all of 1 to 9.
	 */
	private int[] indexArr1 = {1, 9};
	private int[] indexArr2 = {1, 2, 8, 9};
	private int[] indexArr3 = {1, 2, 3, 7, 8, 9};
	private int[] indexArr4 = {1, 2, 3, 4, 6, 7, 8, 9};
	private int[] indexArr5 = {1, 2, 3, 4, 5, 6, 7, 8, 9};
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public void init() {
		if(!isLoad){
			return;
		}
		int gridWid = Constant.SCREEN_WIDTH / 8;
		Constant.DOWN_GRID_WIDTH = gridWid;
		numMap.put(1, R.drawable.one);
		numMap.put(2, R.drawable.two);
		numMap.put(3, R.drawable.three);
		numMap.put(4, R.drawable.four);
		numMap.put(5, R.drawable.five);
		numMap.put(6, R.drawable.six);
		numMap.put(7, R.drawable.seven);
		numMap.put(8, R.drawable.eight);
		numMap.put(9, R.drawable.nine);
		
		downList.add(R.drawable.down1);
		downList.add(R.drawable.down2);
	}
	
	public void clearContainer(){
		for (Bitmap bitmap : bitmapMapContainer.values()) {
			recycleBitmap(bitmap);
		}
		bitmapMapContainer.clear();
	}
	
	/**
	 * Reads context, so setContext must come first; the drawable is stretched to the requested
	 * size.
	 */
	private Bitmap createBitmap(int drawId, int mWidth, int mHeight){
		Bitmap mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(mBitmap);
		Drawable drawable = context.getResources().getDrawable(drawId);
		drawable.setBounds(0, 0, mWidth, mHeight);
		drawable.draw(mCanvas);
		return mBitmap;
	}
	
	/**
	 * Thresholds are inclusive: a score of 100 yields only 1 or 9, 101 also allows 2 and 8, and
	 * above 1000 any value from 1 to 9.
	 */
	public int randomValue(int score){
		int[] arr = null;
		if(score <= 100){
			arr = indexArr1;
		}else if(score <= 400){
			arr = indexArr2;
		}else if(score <= 800){
			arr = indexArr3;
		}else if(score <= 1000){
			arr = indexArr4;
		}else{
			arr = indexArr5;
		}
		return arr[random.nextInt(arr.length)];
	}
	
	/**
	 * Values outside 1 to 9 return null; every tile is rendered as a DOWN_GRID_WIDTH square.
	 */
	public Bitmap getBitmapByNum(int num){
		Bitmap bitmap = null;
		if(num > 0 && num < 10){
			int drawId = numMap.get(num);
			bitmap = bitmapMapContainer.get(drawId);
			if(bitmap == null){
				bitmap = createBitmap(drawId, Constant.DOWN_GRID_WIDTH, Constant.DOWN_GRID_WIDTH);
				bitmapMapContainer.put(drawId, bitmap);
			}
		}
		return bitmap;
	}
	
	/**
	 * Picks by remainder of the list size: with two entries, even num gives the first image and
	 * odd the second; a negative num gives a negative index and throws.
	 */
	public Bitmap getDownBitmap(int num){
		int size = downList.size();
		int index = num % size;
		int drawId = downList.get(index);
		Bitmap bitmap = bitmapMapContainer.get(drawId);
		if(bitmap == null){
			bitmap = createBitmap(drawId, Constant.DOWN_GRID_WIDTH, Constant.DOWN_GRID_WIDTH);
			bitmapMapContainer.put(drawId, bitmap);
		}
		return bitmap;
	}

}
