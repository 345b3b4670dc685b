/*
 * Runs a same-colour block-clearing puzzle on an Android View, drawing the board, score labels and
 * flying score pictures on each frame. The gameTask runnable drives the frames by calling
 * invalidate. onDraw first draws everything and then advances a state machine: READY lets the
 * blocks fall in, RUNNING waits for taps, DOWN applies gravity and closes empty columns, OVER
 * explodes the leftover blocks, and OVERED hands the result to GameActivity. A tap flood-fills
 * matching neighbours from onTouchEvent, empties them and queues ScoreObj animations in
 * scoreQueue; handleScoreQueue adds their values to the score when they finish. Board, level and
 * points persist through ShareFileUtils under keys that include gameModel, through save and load.
 */
package com.li.game.newTen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.li.game.newTen.R;
import com.li.game.newTen.activity.GameActivity;
import com.li.game.newTen.activity.MainActivity;
import com.li.game.newTen.domain.Constant;
import com.li.game.newTen.domain.Grid;
import com.li.game.newTen.domain.ScoreObj;
import com.li.game.newTen.manager.BitmapManager;
import com.li.game.newTen.manager.EventPoolManager;
import com.li.game.newTen.task.SubmitScoreTask;
import com.li.game.newTen.util.ShareFileUtils;
import com.li.game.newTen.util.SoundPoolUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class GameView extends View {

	/**
	 * Separator in the per-cell preference keys, which take the form gameModel + "_" + x + "_" +
	 * y.
	 */
	private static final String SPLIT = "_";
	/**
	 * The numeric order matters: gameTask keeps redrawing every 100 ms while gameState is below
	 * STATE_OVER, every 500 ms in STATE_OVER, and stops in STATE_OVERED.
	 */
	private static final int STATE_READY = 1;
	private static final int STATE_RUNNING = 2;
	private static final int STATE_DOWN = 3;
	private static final int STATE_OVER = 4;
	private static final int STATE_OVERED = 5;

	/** 游戏进度状态 */
	private int gameState = STATE_READY;

	/**
	 * Indexed [column][row]; row 0 is the top, and gravity moves blocks toward row gridNumY - 1.
	 */
	private Grid[][] gridArr;

	/**
	 * Static and taken from MainActivity.gameBgBitmap, so every GameView instance shares the same
	 * background bitmap.
	 */
	private static Bitmap bgBitmap;

	/** 定义行宽和列高 */
	private int gridNumX = Constant.GRID_NUM, gridNumY = Constant.GRID_NUM;

	/**
	 * Fixed to the screen size from Constant; onMeasure reports these values whatever the parent
	 * asks for.
	 */
	private int mWidth, mHeight;
	/**
	 * Pixel bounds of the board, set by initLayout; a cell's top-left corner is (startX +
	 * GRID_UNIT * x, startY + GRID_UNIT * y).
	 */
	private int startX, startY, endX, endY;
	Paint gridPaint = null;

	/**
	 * Blocks removed by the last successful tap; STATE_DOWN reads them to decide which columns
	 * must drop.
	 */
	private List<Grid> handleShockList = new ArrayList<Grid>();
	// 记忆游戏模式
	private String gameModel;

	private int curPointX;
	private int titleHeight;
	private int titleWidth;
	private int curPointY;

	private GameActivity gameActivity;

	private ScoreObj curPointObj;
	private ScoreObj tarPointObj;
	private ScoreObj levelObj;
	private ScoreObj praiseObj;
	private ScoreObj passObj;
	private ScoreObj leftRewardObj;
	/**
	 * ScoreObj animations still in flight; handleScoreQueue draws each one once per frame until it
	 * finishes.
	 */
	private LinkedBlockingQueue<ScoreObj> scoreQueue = new LinkedBlockingQueue<ScoreObj>();

	/** 标记是否胜利 */
	private boolean isWin = false;

	/**
	 * Cell under the finger at ACTION_DOWN; the tap only counts if ACTION_UP lands on the same
	 * cell.
	 */
	private Grid hitGrid;
	/** Set once a level end has been handled, so later redraws don't handle it again. */
	private boolean isOverHandled = false;
	/**
	 * Public static flag that save sets to true; nothing in this class reads it.
	 */
	public volatile static boolean isSave = true;
	private Bitmap soundBitmap;

	public GameView(Context context) {
		super(context);
		init();
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Ignores both measure specs and always takes the full screen size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mWidth, mHeight);
	}

	/**
	 * Layout must follow initGridArr only because both read gridNumX and gridNumY; the loop starts
	 * last, so the first frame sees a filled board.
	 */
	private void init() {
		gridArr = new Grid[gridNumX][gridNumY];
		this.mWidth = Constant.SCREEN_WIDTH;
		this.mHeight = Constant.SCREEN_HEIGHT;
		gridPaint = new Paint();
		gridPaint.setAntiAlias(true);
		bgBitmap = MainActivity.gameBgBitmap;
		gameModel = ShareFileUtils.getString(Constant.GAME_MODEL, Constant.MODEL_SAME);
		initGridArr(true);
		initLayout();
		// A zero delay posts the first frame to the message queue rather than drawing during
		// construction.
		postDelayed(gameTask, 0);
	}

	private void initLayout() {

		// Width comes from the side margins, and the board is bottom-aligned: it ends three cell
		// units plus 10 px above the bottom edge and rises gridNumY units from there.
		startX = Constant.GRID_START + Constant.GRID_INTERVAL;
		endX = this.mWidth - Constant.GRID_START;

		endY = this.mHeight - Constant.GRID_UNIT * 3 - 10;
		startY = endY - Constant.GRID_UNIT * gridNumY;
	}

	/**
	 * With isOld true, a saved board that has at least one stored block wins; otherwise every cell
	 * is created or reset to a fresh block.
	 */
	private void initGridArr(boolean isOld) {
		if (isOld) {
			if (loadGrids() > 0) {
				return;
			}
		}

		for (int xI = 0; xI < gridNumX; xI++) {
			for (int yI = 0; yI < gridNumY; yI++) {
				Grid grid = gridArr[xI][yI];
				if (grid == null) {
					grid = new Grid(xI, yI, true);
					gridArr[xI][yI] = grid;
				} else {
					grid.reset();
				}
				// Starts each block one full board height above its place; for example, with 10
				// rows, row 3 starts at row -7, which is what READY animates down.
				grid.setAniY(grid.getY() - gridNumY);
			}
		}
	}

	public void setGameActivity(GameActivity gameActivity) {
		this.gameActivity = gameActivity;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		handleDraw(canvas);
		handleLogic();
	}

	/** 逻辑操作 */
	private void handleLogic() {
		switch (gameState) {
		/** 游戏初始加载完毕 */
		case STATE_READY:
			isReadyOver();
			break;
		// Game over is checked on every RUNNING frame; when no group of two or more is left, the
		// blocks still on the board are turned into a bonus that flies to the current score.
		case STATE_RUNNING:
			if (checkGameOver()) {
				gameState = STATE_OVER;
				// leftRewardObj stays set until resetGame clears it, so the bonus is queued only
				// once per game.
				if (leftRewardObj == null) {
					int leftCount = getLeftCount();
					int leftScore = BitmapManager.getInstance().getLeftScoreByCount(leftCount);
					List<int[]> toArrList = new ArrayList<int[]>();
					toArrList.add(new int[] { curPointObj.getStartX(), curPointObj.getStartY() + titleHeight });
					ScoreObj sObj = new ScoreObj(BitmapManager.CURRENT_FLAG, leftScore, getXByPoint(3),
							getYByPoint(3), toArrList, 3);
					scoreQueue.add(sObj);
					leftRewardObj = sObj;
				}
			}
			break;
		case STATE_DOWN:
			handlerShockGrids(handleShockList);
			break;
		// Drops the praise picture so it is not drawn during the explosions; drawGrid moves the
		// state on to STATE_OVERED.
		case STATE_OVER:
			praiseObj = null;
			break;

		case STATE_OVERED:
			// STATE_OVERED repeats on every redraw until resetGame, so the guard keeps the sound,
			// the score submission and the activity callback to one time.
			if (isOverHandled) {
				break;
			}
			isOverHandled = true;
			// Stops the frame loop; resetGame posts gameTask again.
			removeCallbacks(gameTask);

			if (isWin) {
				SoundPoolUtils.playSound(R.raw.game_level_win);
			} else {
				SoundPoolUtils.playSound(R.raw.game_level_fail);
			}
			if (curPointObj != null) {
				EventPoolManager.getInstance().executeTask(new SubmitScoreTask(curPointObj.getScoreValue()));
			}
			// Needs setGameActivity to have been called before the game can end.
			gameActivity.handleGameOver(isWin);
			break;
		}

	}

	/**
	 * 绘制操作
	 * 
	 * @param mCanvas
	 */
	private void handleDraw(Canvas mCanvas) {

		// Order is the layer order: background and title, then cell bases, then blocks, then
		// flying scores on top.
		drawBgAndTitle(mCanvas);

		drawGrid(mCanvas, true);

		drawGrid(mCanvas, false);

		handleScoreQueue(mCanvas);
	}

	/**
	 * Wins only once per game. It queues the pass picture as TYPE_PICTURE_PASS, so handleScoreQueue
	 * keeps it as passObj when its animation ends.
	 */
	private void isWin() {

		// Fires when the displayed score first reaches the level's target; resetGame clears isWin
		// for the next level.
		if (!isWin && tarPointObj != null && curPointObj != null
				&& (curPointObj.getScoreValue() >= tarPointObj.getScoreValue())) {

			List<int[]> toArrList = new ArrayList<int[]>();
			// The pass picture flies from cell (3,3) to a point about 2.8 cell widths left of the
			// board's right edge and 1.5 cell widths below the top margin.
			toArrList.add(new int[] { (int) (endX - Constant.GRID_WIDTH * 2.8),
					(int) (Constant.GRID_START + Constant.GRID_WIDTH * 1.5) });
			ScoreObj sObj = new ScoreObj(BitmapManager.CURRENT_FLAG, R.drawable.pass, getXByPoint(3), getYByPoint(3), toArrList, 5);
			sObj.setObjType(ScoreObj.TYPE_PICTURE_PASS);
			scoreQueue.add(sObj);
			isWin = true;
		}
	}

	/**
	 * 当游戏结束时还剩还少
	 * 
	 * @return
	 */
	private int getLeftCount() {
		// Counts the cells that still hold a block; used to size the end-of-game bonus.
		int count = 0;

		for (int x = 0; x < gridNumX; x++) {
			for (int y = 0; y < gridNumY; y++) {
				Grid grid = gridArr[x][y];
				if (grid != null && !grid.isEmpty()) {
					count++;
				}
			}
		}

		return count;
	}

	/** 标签容器背景 */
	private void drawBgAndTitle(Canvas mCanvas) {
		mCanvas.drawBitmap(bgBitmap, 0, 0, gridPaint);

		int soundDraId;
		// The sound preference is read on every frame, so the icon follows a toggle at once; 0
		// means off, and any other value shows the normal icon.
		if (ShareFileUtils.getInt(Constant.SOUND_FLAG, 1) == 0) {
			soundDraId = R.drawable.btn_sound_close;
		} else {
			soundDraId = R.drawable.btn_sound_nor;
		}

		soundBitmap = BitmapManager.getInstance().getBitmapForContainer(soundDraId);
		int iconWidth = soundBitmap.getWidth();
		mCanvas.drawBitmap(soundBitmap, Constant.GRID_START * 2, Constant.GRID_START, gridPaint);

		int mHeight = soundBitmap.getHeight();
		Bitmap bitmap = BitmapManager.getInstance().getBitmapForContainer(R.drawable.cur_point);
		// These positions are recomputed on every frame from the bitmap sizes, and handleLogic and
		// handleClickGrids rely on curPointObj and titleHeight having been set here first.
		curPointX = (int) (iconWidth * 1.9);
		curPointY = Constant.GRID_START * 2 + mHeight;
		mCanvas.drawBitmap(bitmap, curPointX, curPointY, gridPaint);

		bitmap = BitmapManager.getInstance().getBitmapForContainer(R.drawable.tar_point);
		titleWidth = bitmap.getWidth();
		titleHeight = bitmap.getHeight();
		mCanvas.drawBitmap(bitmap, curPointX, Constant.GRID_START, gridPaint);

		bitmap = BitmapManager.getInstance().getBitmapForContainer(R.drawable.level);
		mCanvas.drawBitmap(bitmap, Constant.GRID_START, curPointY, gridPaint);
		int mLevelWidth = bitmap.getWidth();
		// Vertical offset that centres the digits in the title bar; for example, with titleHeight
		// 40 and GRID_WIDTH 40, sP = (40 - 20) / 2 = 10.
		int sP = (titleHeight - Constant.GRID_WIDTH / 2) / 2;

		// The three score objects are created lazily on the first frame from the saved values for
		// this gameModel; after that, load and resetGame update them in place.
		if (curPointObj == null) {
			int curScore = ShareFileUtils.getInt(Constant.CURRENT_POINTS_FLAG + gameModel, 0);
			curPointObj = new ScoreObj(BitmapManager.CURRENT_FLAG, curScore, curPointX + titleWidth, curPointY + sP);
		}
		curPointObj.drawScore(mCanvas, gridPaint, 0);

		if (tarPointObj == null) {
			int curLevel = ShareFileUtils.getInt(Constant.CURRENT_LEVEL_FLAG + gameModel, 1);
			int tarScore = BitmapManager.getInstance().getTargetPointByLevel(curLevel);

			tarPointObj = new ScoreObj(BitmapManager.TARGET_FLAG, tarScore, curPointX + titleWidth, Constant.GRID_START + sP);
		}

		tarPointObj.drawScore(mCanvas, gridPaint, 0);

		if (levelObj == null) {
			int curLevel = ShareFileUtils.getInt(Constant.CURRENT_LEVEL_FLAG + gameModel, 1);
			levelObj = new ScoreObj(BitmapManager.TARGET_FLAG, curLevel, Constant.GRID_START + mLevelWidth + 5, curPointY + sP);
		}

		levelObj.drawScore(mCanvas, gridPaint, 0);

		// Finished praise and pass pictures stay on screen until a state change or resetGame sets
		// them to null.
		if (praiseObj != null) {
			praiseObj.drawPicture(mCanvas, gridPaint);
		}

		if (passObj != null) {
			passObj.drawPicture(mCanvas, gridPaint);
		}
	}

	/**
	 * 队列中得分展示处理
	 * 
	 * @param mCanvas
	 */
	private void handleScoreQueue(Canvas mCanvas) {

		// Polling exactly size items means objects put back during this pass are not drawn twice
		// in one frame.
		int size = scoreQueue.size();
		if (size > 0) {
			// The loop runs size times. Unfinished objects are put back on the queue, so each
			// object is drawn once per frame.
			for (int count = 0; count < size; count++) {
				ScoreObj sObj = scoreQueue.poll();
				if (sObj != null) {
					boolean isOver;
					// In STATE_OVERED every pending object is finished at once, so its value still
					// reaches the score before save or resetGame.
					if (gameState == STATE_OVERED) {
						isOver = true;
					} else {
						sObj.draw(mCanvas, gridPaint);
						isOver = sObj.isRunOver();
					}

					if (isOver) {
						switch (sObj.getObjType()) {
						case ScoreObj.TYPE_PICTURE:
							praiseObj = sObj;
							break;
						case ScoreObj.TYPE_PICTURE_PASS:
							passObj = sObj;
							break;
						default:
							// Passes the finished object's value to curPointObj; this is the only
							// drawScore call with a non-zero value, so score changes only when an
							// animation lands, and the win check follows it.
							curPointObj.drawScore(mCanvas, gridPaint, sObj.getScoreValue());

							isWin();
							break;
						}
					} else {
						// Unfinished objects go back to the tail of the queue for the next frame.
						scoreQueue.add(sObj);
					}

				}
			}
		}
	}

	/**
	 * Counts cells that are empty or whose falling block has reached its row, and starts the game
	 * once that count reaches gridNumX + gridNumY; on a 10-by-10 board that is 20 of the 100
	 * cells.
	 */
	private void isReadyOver() {
		int count = 0;
		for (int x = 0; x < gridNumX; x++) {
			for (int y = 0; y < gridNumY; y++) {
				Grid grid = gridArr[x][y];
				if (grid == null || grid.isEmpty()) {
					count++;
				} else if (grid.isReachYTarget()) {
					count++;
				}
			}
		}

		if (count >= gridNumX + gridNumY) {
			gameState = STATE_RUNNING;
		}
	}

	/**
	 * Called twice per frame: once with isBg true for the cell backgrounds at their fixed places,
	 * then once for the blocks.
	 */
	private void drawGrid(Canvas mCanvas, boolean isBg) {

		Bitmap bitmap;
		// The blocks' pass during OVER moves to OVERED once nothing is left to explode, an empty
		// board included.
		boolean isOver = !isBg && gameState == STATE_OVER;
		int drawCount = 0;
		for (int x = 0; x < gridNumX; x++) {
			for (int y = 0; y < gridNumY; y++) {
				Grid grid = gridArr[x][y];
				if (grid != null) {
					int mX = grid.getX();
					int mY = grid.getY();

					int left = startX + Constant.GRID_UNIT * mX;
					int top = startY + Constant.GRID_UNIT * mY;
					if (isBg) {
						bitmap = BitmapManager.getInstance().getBitmapForContainer(grid.getBaseDraId());
						mCanvas.drawBitmap(bitmap, left, top, gridPaint);
					} else {
						if (!grid.isEmpty()) {
							// In STATE_OVER each block plays its explosion; drawBoom returning
							// false marks its end, and the block is emptied so later frames skip
							// it.
							if (gameState == STATE_OVER) {
								left = getXByPoint(grid.getX()) - Constant.GRID_WIDTH / 2;
								top = getYByPoint(grid.getY()) - Constant.GRID_WIDTH / 2;
								if (grid.drawBoom(mCanvas, gridPaint, left, top)) {
									drawCount++;
								} else {
									grid.empty();
								}
							} else {
								// During READY a block is drawn at its animated row instead of its
								// real row, which makes the board fall in.
								if (gameState == STATE_READY) {
									mY = grid.getAniY();

									left = startX + Constant.GRID_UNIT * mX;
									top = startY + Constant.GRID_UNIT * mY;
								}

								bitmap = BitmapManager.getInstance().getBitmapForContainer(grid.getDraId());
								if (bitmap != null) {
									mCanvas.drawBitmap(bitmap, left, top, gridPaint);
								}
							}
						}
					}
				}
			}
		}

		// Only the block pass moves the state on; the explosion sound repeats on each 500 ms OVER
		// frame while anything is still exploding.
		if (isOver) {
			if (drawCount == 0) {
				gameState = STATE_OVERED;
			} else {
				SoundPoolUtils.playSound(R.raw.fire_bomb);
			}
		}

	}

	/**
	 * Pixel position of a cell's left and top edges; getYByPoint works the same way for rows.
	 */
	private int getXByPoint(int x) {
		return startX + Constant.GRID_UNIT * x;
	}

	private int getYByPoint(int y) {
		return startY + Constant.GRID_UNIT * y;
	}

	/**
	 * 根据屏幕的坐标获取最近的内容矩阵点
	 * 
	 * @param mx
	 *            触屏X
	 * @param my
	 *            触屏Y
	 * @return
	 */
	private Grid getGridByXY(int mx, int my) {

		// Java integer division truncates toward zero, so a touch less than one unit left of or
		// above the board still maps to column or row 0; larger misses return null.
		int gX = (mx - startX) / Constant.GRID_UNIT;
		int gY = (my - startY) / Constant.GRID_UNIT;

		if (gX < 0 || gX > gridNumX - 1 || gY < 0 || gY > gridNumY - 1) {
			return null;
		}
		return gridArr[gX][gY];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		Grid grid;
		switch (event.getAction()) {
		// Blocks can only be grabbed while RUNNING; any other touch is tested against the sound
		// icon's box, which needs soundBitmap from a frame already drawn.
		case MotionEvent.ACTION_DOWN:
			grid = getGridByXY(x, y);
			if (gameState == STATE_RUNNING && grid != null && !grid.isEmpty()) {
				hitGrid = grid;
			} else {
				// 触摸声音和音乐
				int soundWid = soundBitmap.getWidth();
				int soundHig = soundBitmap.getHeight();
				if (x >= Constant.GRID_START * 2 && x <= Constant.GRID_START * 2 + soundWid) {
					if (y >= Constant.GRID_START && y <= Constant.GRID_START + soundHig) {
						SoundPoolUtils.playSound(R.raw.game_level_button);
						int soundIndex = ShareFileUtils.getInt(Constant.SOUND_FLAG, 1);
						// Toggles the stored flag between 1 and 0 and starts or stops the
						// background music to match.
						if (soundIndex == 1) {
							soundIndex = 0;
							ShareFileUtils.setInt(Constant.SOUND_FLAG, soundIndex);
							SoundPoolUtils.stopMedia();
						} else {
							soundIndex = 1;
							ShareFileUtils.setInt(Constant.SOUND_FLAG, soundIndex);
							SoundPoolUtils.playMedia(R.raw.game_level0);
						}
					}
				}
			}
			break;
		// 消除触屏后产生的内容参数，方便下次触屏后重新获得值
		case MotionEvent.ACTION_UP:
			grid = getGridByXY(x, y);
			// A tap counts only if the finger goes up on the same cell it went down on.
			// ACTION_DOWN sets hitGrid only while RUNNING and every release clears it, so taps
			// made during animations are ignored.
			if (hitGrid != null && grid != null && !grid.isEmpty() && grid.isSamePosition(hitGrid)) {
				List<Grid> shockList = new ArrayList<Grid>();
				handleClickGrids(grid, shockList);
				handleShockList = shockList;
			}
			hitGrid = null;

			break;
		}
		// Returning true for every event keeps the view receiving ACTION_UP after ACTION_DOWN.
		return true;
	}

	/**
	 * 点击的时候触发的事件
	 * 
	 * @param grid
	 *            被点击的网格
	 * @param shockList
	 *            被触列表
	 */
	private void handleClickGrids(Grid grid, List<Grid> shockList) {
		// Flood fill; shockList then holds the tapped block and every connected block that matches
		// it under the current gameModel.
		getShockGridList(grid, shockList);
		int gridCount = shockList.size();
		// A lone block is not removed: only a sound plays and the state stays RUNNING.
		if (gridCount <= 1) {
			SoundPoolUtils.playSound(R.raw.escape0);
		} else {

			SoundPoolUtils.playSound(R.raw.bubble_explode);

			// Every removed block scores the same value, chosen by the size of the group.
			int sValue = BitmapManager.getInstance().getScoreByCount(gridCount);
			// 奖励创建
			int draValue = BitmapManager.getInstance().getPraiseDrawId(gridCount);
			if (draValue > 0) {
				SoundPoolUtils.playSound(R.raw.praise);

				List<int[]> toArrList = new ArrayList<int[]>();
				toArrList.add(new int[] { getXByPoint(3), (int) (getYByPoint(0) - Constant.GRID_WIDTH * 1.7) });
				ScoreObj sObj = new ScoreObj(BitmapManager.CURRENT_FLAG, draValue, getXByPoint(3), getYByPoint(3), toArrList, 5);
				sObj.setObjType(ScoreObj.TYPE_PICTURE);
				scoreQueue.add(sObj);
			}

			// Each block's score flies in two legs, first to just below its own cell and then to
			// the current score label; the block is emptied at once, and the score is added only
			// when the animation lands.
			for (Grid mGrid : shockList) {
				List<int[]> toArrList = new ArrayList<int[]>();
				toArrList.add(new int[] { getXByPoint(mGrid.getX()), getYByPoint(mGrid.getY()) + Constant.GRID_WIDTH });
				toArrList.add(new int[] { curPointObj.getStartX(), curPointObj.getStartY() + titleHeight });
				ScoreObj sObj = new ScoreObj(BitmapManager.CURRENT_FLAG, sValue, getXByPoint(mGrid.getX()),
						getYByPoint(mGrid.getY()), toArrList, 3);
				scoreQueue.add(sObj);
				mGrid.empty();
			}
			// DOWN makes the next frame's handleLogic apply gravity to the removed blocks.
			gameState = STATE_DOWN;
			hitGrid = null;
		}
	}

	/**
	 * 触点事件
	 * 
	 * @param shockList
	 *            被触的点列表
	 */
	private void handlerShockGrids(List<Grid> shockList) {

		// A list of zero or one means nothing was removed, so the state just returns to RUNNING.
		if (shockList.size() <= 1) {
			gameState = STATE_RUNNING;
		} else {
			int upCount = 0;
			for (Grid grid : shockList) {
				// The stack above each removed cell is returned bottom first, so lower blocks fall
				// before the ones resting on them. Example: with (2,5) removed and (2,6) filled,
				// (2,4) drops to row 5, then (2,3) drops to row 4.
				List<Grid> upList = getGridListOnShockGrid(grid);

				upCount += upList.size();

				handlerGridListDown(upList);
			}

			if (upCount > 0) {
				SoundPoolUtils.playSound(R.raw.bubble_move);
			}

			// The count is taken once, before any shift, and handlerEmptyLine then runs that many
			// times.
			int lineNum = getValidEmptyLineNum();
			for (int i = 0; i < lineNum; i++) {
				handlerEmptyLine();
			}

			gameState = STATE_RUNNING;
		}

	}

	/**
	 * A column counts when its bottom cell is empty and some column to its right still has a
	 * bottom block; after gravity, an empty bottom cell means the whole column is empty.
	 */
	private int getValidEmptyLineNum() {
		int count = 0;

		for (int index = 0; index < gridNumX; index++) {
			if (getGrid(index, gridNumY - 1).isEmpty()) {
				if (!isEmptyOnRight(index + 1)) {
					count++;
				}
			}
		}

		return count;
	}

	/**
	 * 固定空的列
	 */
	private void handlerEmptyLine() {
		// Every qualifying column found during the scan is closed, and the scan continues into the
		// columns that were just shifted.
		for (int index = 0; index < gridNumX; index++) {
			if (getGrid(index, gridNumY - 1).isEmpty()) {
				if (!isEmptyOnRight(index + 1)) {
					fullEmptyLine(index);
				}
			}
		}
	}

	/**
	 * 填充空的列
	 * 
	 * @param emptyIndex
	 */
	private void fullEmptyLine(int emptyIndex) {
		// Moves every block in all columns right of emptyIndex one column to the left. Example:
		// with 5 columns and column 1 empty, columns 2, 3 and 4 move to 1, 2 and 3, and column 4
		// is left empty.
		for (int index = emptyIndex + 1; index < gridNumX; index++) {

			if (getGrid(index, gridNumY - 1) != null) {
				for (int y = 0; y < gridNumY; y++) {
					Grid grid = gridArr[index][y];
					if (!grid.isEmpty()) {
						Grid leftGrid = gridArr[index - 1][y];
						leftGrid.setDraId(grid.getDraId());
						grid.empty();
					}
				}
			}
		}
	}

	/**
	 * 判断列右边是否都是空的
	 * 
	 * @param startIndex
	 * @return
	 */
	private boolean isEmptyOnRight(int startIndex) {
		// Columns past the right edge count as empty, so the last column never triggers a shift.
		if (startIndex >= gridNumX) {
			return true;
		}

		for (int index = startIndex; index < gridNumX; index++) {
			if (!getGrid(index, gridNumY - 1).isEmpty()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 处理古居上方列表的下落
	 * 
	 * @param upGridList
	 */
	private void handlerGridListDown(List<Grid> upGridList) {
		if (upGridList != null && upGridList.size() > 0) {
			for (Grid upGrid : upGridList) {
				handlerGridDown(upGrid);
			}

		}
	}

	private void handlerGridDown(Grid upGrid) {
		// The cell below is found by scanning the live board, so this relies on the blocks below
		// having been moved already.
		int downX = upGrid.getX();
		int downY = upGrid.getY();
		// The target is the lowest of the empty rows right below the block, down to the first
		// block under it, so a block never jumps over another. With no empty row below, the block
		// stays where it is (emptied first, then set again).
		for (int y = upGrid.getY() + 1; y < gridNumY && gridArr[downX][y].isEmpty(); y++) {
			downY = y;
		}

		// Moves the image rather than the Grid object, so each Grid keeps its own fixed position.
		Grid downGrid = gridArr[downX][downY];
		int draId = upGrid.getDraId();
		upGrid.empty();
		downGrid.setDraId(draId);
	}

	/**
	 * 获取上方触点列表
	 * 
	 * @param shockGrid
	 * @return
	 */
	private List<Grid> getGridListOnShockGrid(Grid shockGrid) {
		// Walks up from the removed cell and stops at the first empty cell or at the top edge.
		List<Grid> list = new ArrayList<Grid>();

		Grid pGrid = shockGrid;
		Grid lastGrid;
		do {
			lastGrid = null;
			pGrid = getGridOnShockGrid(pGrid);
			if (pGrid != null) {
				lastGrid = pGrid;
				list.add(pGrid);
			}
		} while (lastGrid != null);

		return list;
	}

	/**
	 * 获取上方的触点
	 * 
	 * @param shockGrid
	 * @return
	 */
	private Grid getGridOnShockGrid(Grid shockGrid) {
		// A position-only Grid is built so that getGrid can bounds-check row y - 1; above row 0 it
		// returns null.
		Grid pGrid = getGrid(new Grid(shockGrid.getX(), shockGrid.getY() - 1, false));
		if (pGrid == null || pGrid.isEmpty()) {
			pGrid = null;
		}

		return pGrid;
	}

	/**
	 * 获取被触的网格列表
	 * 
	 * @param mHitGrid
	 *            触点网格
	 * @param shockList
	 *            被触列表
	 */
	private void getShockGridList(Grid mHitGrid, List<Grid> shockList) {

		// Depth-first recursion; the position check in isContains keeps any cell from being added
		// twice and ends the recursion, so the depth is at most the number of cells.
		if (!mHitGrid.isEmpty() && !isContains(mHitGrid, shockList)) {
			shockList.add(mHitGrid);
			// 递归获取相同的内容
			handlerAroundGrids(mHitGrid, getAroundGridList(mHitGrid), shockList);
		}
	}

	/**
	 * 获取指定位置点周边的各4点
	 * 
	 * @param grid
	 * @return
	 */
	private List<Grid> getAroundGridList(Grid grid) {
		// Order: up, down, left, right.
		List<Grid> list = new ArrayList<Grid>(4);
		// Neighbours are temporary position-only Grids. Positions off the board are turned into
		// null by getGrid.
		list.add(new Grid(grid.getX(), grid.getY() - 1, false));
		list.add(new Grid(grid.getX(), grid.getY() + 1, false));
		list.add(new Grid(grid.getX() - 1, grid.getY(), false));
		list.add(new Grid(grid.getX() + 1, grid.getY(), false));

		return list;
	}

	/**
	 * 处理点击事件后获取被触列表结果
	 * 
	 * @param mHitGrid
	 *            触点网格
	 * @param aroundList
	 *            周边触点列表
	 * @param shockList
	 *            结果列表
	 */
	private void handlerAroundGrids(Grid mHitGrid, List<Grid> aroundList, List<Grid> shockList) {
		// Each neighbour is compared with the cell being expanded, not with the first tapped cell.
		for (Grid grid : aroundList) {
			Grid pGrid = getSameGrid(mHitGrid, grid, shockList);
			if (pGrid != null) {
				getShockGridList(pGrid, shockList);
			}
		}
	}

	/**
	 * 处理某一个触点
	 * 
	 * @param mHitGrid
	 * @param positionGrid
	 * @param shockList
	 * @return
	 */
	private Grid getSameGrid(Grid mHitGrid, Grid positionGrid, List<Grid> shockList) {
		Grid pGrid = getGrid(positionGrid);
		if (pGrid == null || pGrid.isEmpty()) {
			return null;
		}

		// Matching is delegated to Grid.isSame with the game mode, so the rule for "same" depends
		// on gameModel.
		if (!mHitGrid.isSame(pGrid, gameModel) || isContains(pGrid, shockList)) {
			pGrid = null;
		}

		return pGrid;
	}

	/**
	 * 获取处理坐标外的界限值
	 * 
	 * @param grid
	 * @return
	 */
	private Grid getGrid(Grid grid) {
		// Converts a position-only Grid into the real board cell at that position, or null when it
		// is off the board.
		if (grid == null) {
			return null;
		}

		int gX = grid.getX();
		int gY = grid.getY();

		return getGrid(gX, gY);
	}

	/**
	 * Returns null for positions outside the board.
	 */
	private Grid getGrid(int gX, int gY) {
		if (gX < 0 || gX > gridNumX - 1 || gY < 0 || gY > gridNumY - 1) {
			return null;
		}

		return gridArr[gX][gY];
	}

	/**
	 * 判断某点是否在列表中
	 * 
	 * @param addGrid
	 *            添加点
	 * @param shockList
	 *            被触列表
	 * @return
	 */
	private boolean isContains(Grid addGrid, List<Grid> shockList) {
		// Compares by position, not identity, since the neighbour lists hold temporary Grid
		// copies.
		for (Grid grid : shockList) {
			if (grid.isSamePosition(addGrid)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 监测游戏是否结束
	 * 
	 * @return
	 */
	private boolean checkGameOver() {
		// Runs a flood fill from every filled cell and returns false at the first group of two or
		// more; an empty board counts as over.
		for (int x = 0; x < gridNumX; x++) {
			for (int y = 0; y < gridNumY; y++) {
				Grid grid = gridArr[x][y];
				if (grid != null && !grid.isEmpty()) {
					List<Grid> shockList = new ArrayList<Grid>();
					getShockGridList(grid, shockList);
					if (shockList.size() > 1) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * 重置游戏
	 */
	public void resetGame() {
		// The loop is restarted because OVERED stops posting gameTask; this needs the score
		// objects that the first frame created.
		removeCallbacks(gameTask);
		int level = 1;
		// A win moves to the next level and keeps the score; a loss returns to level 1 with a
		// score of 0.
		if (isWin) {
			level = levelObj.getScoreValue() + 1;
		} else {
			curPointObj.setScoreValue(0);
		}
		postDelayed(gameTask, 0);
		int tarScore = BitmapManager.getInstance().getTargetPointByLevel(level);
		tarPointObj.setScoreValue(tarScore);

		levelObj.setScoreValue(level);

		isWin = false;
		isOverHandled = false;
		passObj = null;
		praiseObj = null;
		leftRewardObj = null;
		scoreQueue.clear();

		// READY makes the new board fall in again.
		gameState = STATE_READY;

		// false skips the saved board and always deals a fresh one.
		initGridArr(false);
	}

	/**
	 * 保存全部的进度状态到文件
	 */
	public void save() {
		// A finished lost game wipes the save: each cell is stored as -1, with level 1 and 0
		// points.
		if (gameState == STATE_OVERED && !isWin) {
			for (int x = 0; x < gridNumX; x++) {
				for (int y = 0; y < gridNumY; y++) {
					ShareFileUtils.setInt(gameModel + SPLIT + x + SPLIT + y, -1);
				}
			}
			ShareFileUtils.setInt(Constant.CURRENT_LEVEL_FLAG + gameModel, 1);
			ShareFileUtils.setInt(Constant.CURRENT_POINTS_FLAG + gameModel, 0);
		} else {
			// Stores every cell's image id, with -1 for missing cells; loadGrids counts the non -1
			// values to decide whether a save exists.
			for (int x = 0; x < gridNumX; x++) {
				for (int y = 0; y < gridNumY; y++) {
					Grid grid = gridArr[x][y];
					int mDraId = -1;
					if (grid != null) {
						mDraId = grid.getDraId();
					}

					ShareFileUtils.setInt(gameModel + SPLIT + x + SPLIT + y, mDraId);
				}
			}

			if (levelObj != null) {
				ShareFileUtils.setInt(Constant.CURRENT_LEVEL_FLAG + gameModel, levelObj.getScoreValue());
				// A finished game that reaches here was won, so the next level is stored.
				if (gameState == STATE_OVERED) {
					ShareFileUtils.setInt(Constant.CURRENT_LEVEL_FLAG + gameModel, levelObj.getScoreValue() + 1);
				}
			}

			if (curPointObj != null) {
				ShareFileUtils.setInt(Constant.CURRENT_POINTS_FLAG + gameModel, curPointObj.getScoreValue());
			}
		}

		System.out.println("save---------------->" + ShareFileUtils.getInt(Constant.CURRENT_LEVEL_FLAG + gameModel, 1) + "|"
				+ ShareFileUtils.getInt(Constant.CURRENT_POINTS_FLAG + gameModel, 0));

		// Set after both branches, whatever was written.
		isSave = true;
	}

	/**
	 * 加载全部进度状态
	 */
	public void load() {
		// A finished game stays as it is, its dialog still up.
		if (gameState == STATE_OVERED) {
			return;
		}
		// loadGrids also resets every block's animated row, so together with READY below the board
		// falls in again.
		loadGrids();

		if (levelObj != null) {
			levelObj.setScoreValue(ShareFileUtils.getInt(Constant.CURRENT_LEVEL_FLAG + gameModel, 1));
		}

		if (curPointObj != null) {
			curPointObj.setScoreValue(ShareFileUtils.getInt(Constant.CURRENT_POINTS_FLAG + gameModel, 0));
		}

		System.out.println("load---------------->" + ShareFileUtils.getInt(Constant.CURRENT_LEVEL_FLAG + gameModel, 1) + "|"
				+ ShareFileUtils.getInt(Constant.CURRENT_POINTS_FLAG + gameModel, 0));
		// READY returns the game to the fall-in animation before taps are accepted.
		gameState = STATE_READY;
	}

	/**
	 * 读取保存的游戏矩阵
	 */
	private int loadGrids() {
		// Returns how many cells have a stored image; zero tells initGridArr to deal a new board.
		int norCount = 0;
		for (int x = 0; x < gridNumX; x++) {
			for (int y = 0; y < gridNumY; y++) {
				int mDraId = ShareFileUtils.getInt(gameModel + SPLIT + x + SPLIT + y, -1);
				if (mDraId != -1) {
					norCount++;
				}
				Grid grid = gridArr[x][y];
				if (grid != null) {
					grid.setDraId(mDraId);
				} else {
					grid = new Grid(x, y, mDraId);
				}
				// Places every loaded block one board height above its row for the READY
				// animation.
				grid.setAniY(grid.getY() - gridNumY);
				gridArr[x][y] = grid;
			}
		}

		return norCount;
	}

	/**
	 * Frame loop: each run triggers onDraw and reposts itself on the view's handler while the game
	 * lasts.
	 */
	Runnable gameTask = new Runnable() {
		@Override
		public void run() {
			try {

				invalidate();
				// Once gameState reaches STATE_OVERED nothing is reposted, and the loop stays
				// stopped until resetGame.
				if (gameState < STATE_OVER) {
					postDelayed(this, 100);
				} else if (gameState == STATE_OVER) {
					postDelayed(this, 500);
				}
			} catch (Exception e) {
			}
		}
	};
}
