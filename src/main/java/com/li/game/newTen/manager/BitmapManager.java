/*
 * Builds and caches scaled bitmaps for the game's drawables, with every size derived from the grid
 * cell width computed once in init. Callers set the Context, call init to size the grid and fill
 * the category sets, then request bitmaps by drawable id, digit or index. The first request for an
 * id renders the drawable at its category's size and caches it until clearContainer recycles the
 * cache. The class also supplies random tile ids, tile values, praise image ids and the score
 * tables for counts and levels.
 */
package com.li.game.newTen.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.li.game.newTen.R;
import com.li.game.newTen.domain.Constant;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class BitmapManager extends BaseManager{
	
	private static BitmapManager bitmapManager = new BitmapManager();
	
	private BitmapManager(){
	}
	
	public static BitmapManager getInstance(){
		return bitmapManager;
	}
	
	public static final String CURRENT_FLAG = "current_flag";
	
	public static final String TARGET_FLAG = "target_flag";
	
	private Context context;
	
	/**
	 * Starts true so the first init runs; init clears it, so later calls return at once.
	 */
	private volatile boolean isLoad = true;
	
	/**
	 * Rendered bitmaps keyed by drawable id; clearContainer recycles and empties it.
	 */
	private Map<Integer, Bitmap> shockBitmapContainer = new HashMap<Integer, Bitmap>();
	
	/**
	 * Maps each tile drawable id to the value it shows, 1 to 9; empty until init runs.
	 */
	private Map<Integer, Integer> numMap = new HashMap<Integer, Integer>();
	
	/**
	 * Each category set chooses the render size used in getBitmapForContainerByDrawId; all of them
	 * are empty until init, so before it no bitmap is created.
	 */
	private Set<Integer> praiseSet = new LinkedHashSet<Integer>();
	
	private Set<Integer> gridBgSet = new LinkedHashSet<Integer>();
	
	private Set<Integer> shockGameSet = new LinkedHashSet<Integer>();
	
	private Set<Integer> targetNumSet = new LinkedHashSet<Integer>();
	
	private Set<Integer> currentNumSet = new LinkedHashSet<Integer>();
	
	private Set<Integer> titleSet = new LinkedHashSet<Integer>();
	
	private Set<Integer> iconSet = new LinkedHashSet<Integer>();
	
	private Set<Integer> levelSet = new LinkedHashSet<Integer>();
	
	private Set<Integer> passSet = new LinkedHashSet<Integer>();
	
	private Set<Integer> boomSet = new LinkedHashSet<Integer>();
	
	private Random random = new Random();
	
	private int[] bgArr = {R.drawable.game_grid};
	
	/**
	 * Only these six tiles are dealt at random; four, five and six have values in numMap but are
	 * never picked here.
	 */
	private int[] shockGameArr = {R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.seven, R.drawable.eight, R.drawable.nine};
	
	/**
	 * Indexed by digit 0 to 9 in getNumBitmap; this array is used unless the flag equals
	 * CURRENT_FLAG.
	 */
	private int[] targetArr = {R.drawable.num00, R.drawable.num01, R.drawable.num02, R.drawable.num03, R.drawable.num04, R.drawable.num05, R.drawable.num06, R.drawable.num07, R.drawable.num08, R.drawable.num09};
	
	private int[] currentArr = {R.drawable.num0, R.drawable.num1, R.drawable.num2, R.drawable.num3, R.drawable.num4, R.drawable.num5, R.drawable.num6, R.drawable.num7, R.drawable.num8, R.drawable.num9};
	
	private int[] praiseArr = {R.drawable.good, R.drawable.geat, R.drawable.nice, R.drawable.amazing, R.drawable.pretty};
	
	private int[] boomArr = {R.drawable.boom1, R.drawable.boom2, R.drawable.boom3};
	
	/**
	 * Count at which getPraiseDrawId starts returning a praise image.
	 */
	private final int BASE_COUNT = 9;
	
	private static final int BASE_SCORE = 5;
	
	/**
	 * Indexed by getLeftScoreByCount; a count of 10 or more maps to the last entry, 0.
	 */
	private static final int[] leftScoreArr = {2000, 1980, 1920, 1820, 1680, 1500, 1280, 1020, 720, 380, 0};

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Reads SCREEN_WIDTH and the starting GRID_START, then overwrites GRID_START, so the grid
	 * maths must run only once; the isLoad guard makes later calls no-ops.
	 */
	public void init() {
		if(!isLoad){
			return;
		}
		isLoad = false;
		//修正格子起始点
		int sumWid = Constant.GRID_START * 2 + Constant.GRID_INTERVAL * 20;
		int gridWid = (Constant.SCREEN_WIDTH - sumWid) / Constant.GRID_NUM;
		Constant.GRID_WIDTH = gridWid;
		Constant.GRID_UNIT = Constant.GRID_WIDTH + Constant.GRID_INTERVAL;
		Constant.GRID_START = (Constant.SCREEN_WIDTH - Constant.GRID_UNIT * Constant.GRID_NUM - Constant.GRID_INTERVAL) / 2;
		
		numMap.put(R.drawable.one, 1);
		numMap.put(R.drawable.two, 2);
		numMap.put(R.drawable.three, 3);
		numMap.put(R.drawable.four, 4);
		numMap.put(R.drawable.five, 5);
		numMap.put(R.drawable.six, 6);
		numMap.put(R.drawable.seven, 7);
		numMap.put(R.drawable.eight, 8);
		numMap.put(R.drawable.nine, 9);
		
		gridBgSet.add(R.drawable.game_grid);
		
		targetNumSet.add(R.drawable.num00);
		targetNumSet.add(R.drawable.num01);
		targetNumSet.add(R.drawable.num02);
		targetNumSet.add(R.drawable.num03);
		targetNumSet.add(R.drawable.num04);
		targetNumSet.add(R.drawable.num05);
		targetNumSet.add(R.drawable.num06);
		targetNumSet.add(R.drawable.num07);
		targetNumSet.add(R.drawable.num08);
		targetNumSet.add(R.drawable.num09);
		
		currentNumSet.add(R.drawable.num0);
		currentNumSet.add(R.drawable.num1);
		currentNumSet.add(R.drawable.num2);
		currentNumSet.add(R.drawable.num3);
		currentNumSet.add(R.drawable.num4);
		currentNumSet.add(R.drawable.num5);
		currentNumSet.add(R.drawable.num6);
		currentNumSet.add(R.drawable.num7);
		currentNumSet.add(R.drawable.num8);
		currentNumSet.add(R.drawable.num9);
		
		shockGameSet.add(R.drawable.one);
		shockGameSet.add(R.drawable.two);
		shockGameSet.add(R.drawable.three);
		shockGameSet.add(R.drawable.seven);
		shockGameSet.add(R.drawable.eight);
		shockGameSet.add(R.drawable.nine);
		
		titleSet.add(R.drawable.tar_point);
		titleSet.add(R.drawable.cur_point);
		
		iconSet.add(R.drawable.btn_sound_nor);
		iconSet.add(R.drawable.btn_sound_close);
		
		levelSet.add(R.drawable.level);
		
		passSet.add(R.drawable.pass);
		
		boomSet.add(R.drawable.boom1);
		boomSet.add(R.drawable.boom2);
		boomSet.add(R.drawable.boom3);
		
		praiseSet.add(R.drawable.good);
		praiseSet.add(R.drawable.geat);
		praiseSet.add(R.drawable.nice);
		praiseSet.add(R.drawable.amazing);
		praiseSet.add(R.drawable.pretty);
	}
	
	/**
	 * Recycles every cached bitmap before emptying the map, so the next request re-renders;
	 * bitmaps handed out earlier must not be drawn after this call.
	 */
	public void clearContainer(){
		for (Bitmap bitmap : shockBitmapContainer.values()) {
			recycleBitmap(bitmap);
		}
		shockBitmapContainer.clear();
	}
	
	/**
	 * Decodes at the resource's own size and bypasses the cache, so each call returns a new
	 * bitmap.
	 */
	public Bitmap getBitmapForResource(int draId){
		return BitmapFactory.decodeResource(context.getResources(), draId);
	}
	
	/**
	 * Cache first; on a miss the first set that contains the id picks the size. An id in no set
	 * returns null and nothing is cached, so it is checked again on every call.
	 */
	private Bitmap getBitmapForContainerByDrawId(int drawId){
		Bitmap mBitmap = shockBitmapContainer.get(drawId);
		if(mBitmap == null){
			if(praiseSet.contains(drawId)){
				mBitmap = getPraiseBitmap(drawId);
				addBitmapToContainer(drawId, mBitmap);
			}else if(boomSet.contains(drawId)){
				mBitmap = getBoomBitmap(drawId);
				addBitmapToContainer(drawId, mBitmap);
			}else if(passSet.contains(drawId)){
				mBitmap = getPassBitmap(drawId);
				addBitmapToContainer(drawId, mBitmap);
			}else if(levelSet.contains(drawId)){
				mBitmap = getLevelBitmap(drawId);
				addBitmapToContainer(drawId, mBitmap);
			}else if(iconSet.contains(drawId)){
				mBitmap = getIconBitmap(drawId);
				addBitmapToContainer(drawId, mBitmap);
			}else if(titleSet.contains(drawId)){
				mBitmap = getTitleBitmap(drawId);
				addBitmapToContainer(drawId, mBitmap);
			}else if(shockGameSet.contains(drawId)){
				mBitmap = getGameBitmap(drawId);
				addBitmapToContainer(drawId, mBitmap);
			}else if(currentNumSet.contains(drawId)){
				mBitmap = getCurrentBitmap(drawId);
				addBitmapToContainer(drawId, mBitmap);
			}else if(targetNumSet.contains(drawId)){
				mBitmap = getTargetBitmap(drawId);
				addBitmapToContainer(drawId, mBitmap);
			}else if(gridBgSet.contains(drawId)){
				mBitmap = getBgBitmap(drawId);
				addBitmapToContainer(drawId, mBitmap);
			}
		}
		return mBitmap;
	}
	
	private void addBitmapToContainer(int drawId, Bitmap mBitmap){
		if (mBitmap != null) {
			shockBitmapContainer.put(drawId, mBitmap);
		}
	}
	
	public Bitmap getBitmapForContainer(int draId){
		return getBitmapForContainerByDrawId(draId);
	}
	
	/**
	 * An index at or past the three boom frames returns null; a negative index throws.
	 */
	public Bitmap getBoomBitmapByIndex(int index){
		Bitmap bitmap = null;
		int len = boomArr.length;
		if(index < len){
			int draId = boomArr[index];
			bitmap = getBitmapForContainerByDrawId(draId);
		}
		return bitmap;
	}
	
	/**
	 * num must be 0 to 9 or the array access throws, and mFlag must be non-null because equals is
	 * called on it.
	 */
	public Bitmap getNumBitmap(String mFlag, int num){
		int[] arr = targetArr;
		if(mFlag.equals(CURRENT_FLAG)){
			arr = currentArr;
		}
		return getBitmapForContainerByDrawId(arr[num]);
	}
	
	/**
	 * Renders each id in arr at one fixed size into map, skipping ids that already have an entry.
	 */
	private void addBitmapToMapByArr(int[] arr, int mWidth, int mHeight, Map<Integer, Bitmap> map){
		for(int index = 0; index < arr.length; index++){
			int drawId = arr[index];
			Bitmap mBitmap = map.get(drawId);
			if(mBitmap == null){
				mBitmap = createBitmap(drawId, mWidth, mHeight);
				map.put(drawId, mBitmap);
			}
		}
	}
	
	/**
	 * Stretches the drawable to fill mWidth by mHeight on a new ARGB_8888 bitmap, so the result
	 * always has the requested size; context must have been set first.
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
	 * Praise images span four cells wide and two tall.
	 */
	private Bitmap getPraiseBitmap(int drawId){
		return createBitmap(drawId, Constant.GRID_WIDTH * 4, Constant.GRID_WIDTH * 2);
	}
	
	private Bitmap getBgBitmap(int drawId){
		return createBitmap(drawId, Constant.GRID_WIDTH, Constant.GRID_WIDTH);
	}
	
	private Bitmap getGameBitmap(int drawId){
		return createBitmap(drawId, Constant.GRID_WIDTH, Constant.GRID_WIDTH);
	}
	
	private Bitmap getTitleBitmap(int drawId){
		// The casts truncate the scaled widths toward zero.
		return createBitmap(drawId, (int)(Constant.GRID_WIDTH * 3.3), (int)(Constant.GRID_WIDTH * 1.1));
	}
	
	private Bitmap getLevelBitmap(int drawId){
		return createBitmap(drawId, Constant.GRID_WIDTH, Constant.GRID_WIDTH);
	}
	
	private Bitmap getTargetBitmap(int drawId){
		// Digit images are half a cell plus 15 pixels square; with a cell width of 120 that is 75
		// by 75.
		return createBitmap(drawId, Constant.GRID_WIDTH / 2 + 15, Constant.GRID_WIDTH / 2 + 15);
	}
	
	private Bitmap getCurrentBitmap(int drawId){
		return createBitmap(drawId, Constant.GRID_WIDTH / 2 + 15, Constant.GRID_WIDTH / 2 + 15);
	}
	
	private Bitmap getIconBitmap(int drawId){
		// Icons are one cell plus 20 pixels square.
		return createBitmap(drawId, Constant.GRID_WIDTH + 20, Constant.GRID_WIDTH + 20);
	}
	
	private Bitmap getPassBitmap(int drawId){
		return createBitmap(drawId, Constant.GRID_WIDTH * 2, Constant.GRID_WIDTH * 2);
	}
	
	private Bitmap getBoomBitmap(int drawId){
		return createBitmap(drawId, Constant.GRID_WIDTH * 2, Constant.GRID_WIDTH * 2);
	}
	
	/**
	 * Picks uniformly among the six dealable tile ids.
	 */
	public int randomDraIdForShockGameArr(){
		return shockGameArr[random.nextInt(shockGameArr.length)];
	}
	
	/**
	 * Unboxing throws NullPointerException for an id not in numMap, including any call made before
	 * init.
	 */
	public int getNumByDraId(int draId){
		return numMap.get(draId);
	}
	
	public int getDraIdForBgArr(int index){
		return bgArr[index];
	}
	
	/**
	 * Returns -1 below 9; otherwise index num - 9, clamped to the last entry: 9 gives the first
	 * image, 11 the third, and 13 or more the fifth.
	 */
	public int getPraiseDrawId(int num){
		int praiseId = -1;
		if (num >= BASE_COUNT) {
			int len = praiseArr.length;
			int index = num - BASE_COUNT;
			if(index >= len){
				index = len - 1;
			}
			praiseId = praiseArr[index];
		}
		return praiseId;
	}
	
	/**
	 * Five points per item; a count of 4 gives 20.
	 */
	public int getScoreByCount(int count){
		return count * BASE_SCORE;
	}
	
	/**
	 * A negative num throws.
	 */
	public int getLeftScoreByCount(int num){
		int i = num;
		int len = leftScoreArr.length;
		if(i >= len){
			i = len - 1;
		}
		return leftScoreArr[i];
	}
	
	/**
	 * Level 1 or below needs 1000; each level i from 2 adds (i / 2 - 1) * 500 + 1500 with integer
	 * division, capped at 3000. Level 2 gives 2500, level 3 gives 4000, level 4 gives 6000, and
	 * from level 8 every step adds 3000.
	 */
	public int getTargetPointByLevel(int level){
		int sum = 1000;
		for (int i = 2; i <= level; i++) {
			int value = (i / 2 - 1) * 500 + 1500;
			if(value > 3000){
				value = 3000;
			}
			sum += value;
		}
		return sum;
	}

}
