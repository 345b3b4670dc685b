/*
 * Runs a falling-tile number game on a SurfaceView. A scheduled task calls run every 100 ms, which
 * draws one frame and then advances a state machine held in gameStatus. A touch in the common
 * state takes a candidate tile from gridMap and switches to the down state, after which each frame
 * moves the tile one row through moveGrid until it lands in gridArr. Landing starts the merge
 * states, where mergeGrid and mergeDown alternate: they remove orthogonal neighbours whose values
 * sum to MERGE_VALUE, drop the tiles above and add to the score, until no merge remains and a new
 * candidate is offered. A full board or a blocked drop column ends the game, which stops the task
 * and reports the score.
 */
package com.li.game.newTen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.li.game.newTen.R;
import com.li.game.newTen.activity.DownGameActivity;
import com.li.game.newTen.activity.MainActivity;
import com.li.game.newTen.domain.Constant;
import com.li.game.newTen.domain.DownGrid;
import com.li.game.newTen.domain.DownGridMap;
import com.li.game.newTen.manager.DownBitmapManager;
import com.li.game.newTen.manager.EventPoolManager;
import com.li.game.newTen.task.SubmitScoreTask;
import com.li.game.newTen.util.ShareFileUtils;
import com.li.game.newTen.util.SoundPoolUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 游戏界面
 */
public class DownGameView extends SurfaceView implements Runnable,
		SurfaceHolder.Callback {

	/**
	 * Key under which the repeating task is scheduled in startTask and cancelled in cancelTask, so
	 * both must use the same name.
	 */
	private static final String NAME = "GAME_VIEW";

	/** 普通状态 */
	private static final int GAME_STATUS_COMMON = 1;
	/** 下落状态 */
	private static final int GAME_STATUS_DOWN = 2;
	/** 合并处理 */
	private static final int GAME_STATUS_MERGE = 3;
	/** 合并处理后要下降处理 */
	private static final int GAME_STATUS_MERGE_HANDLE = 4;
	/** 游戏结束 */
	private static final int GAME_OVER = 5;

	private Context context;

	private SurfaceHolder mHolder;

	private DownGameActivity gameActivity;
	private Random random = new Random();

	private Bitmap bgBitmap;
	private DownGridMap gridMap;
	private int gridNumX = Constant.DOWN_GRID_COUNT;
	private int gridNumY = Constant.DOWN_GRID_COUNT_Y;
	/** gridArr[x][y] */
	private DownGrid[][] gridArr = new DownGrid[gridNumX][gridNumY];
	/** 当前下降的 */
	private DownGrid downGrid;
	/** 半空中的格仔 */
	private DownGrid saveGrid;
	/**
	 * Score of the current run; it grows by 10 per removed tile in mergeDown and is reset to 0
	 * once it has been reported at game over.
	 */
	private int score;
	/**
	 * Best score for the current gameModel, stored under TOP_FLAG plus the model, so each model
	 * keeps its own record.
	 */
	private int topScore;

	private int topScoreColor; // 记录文字颜色
	private int scoreColor; // 当前分数颜色
	private int textSize;

	private int width = Constant.SCREEN_WIDTH;
	private int height = Constant.SCREEN_HEIGHT;

	private int gridSize; // 格仔大小
	private int intervalSize; // 格仔间隙
	private int borderSize; // 边框空余
	private int unitGridSize; // 总的GridSize和inverval之和

	private String topScoreText;
	private String nowScoreText;
	/**
	 * X where the score digits start: after the top-record label plus half a cell, so both numbers
	 * line up in one column.
	 */
	private int scoreTextX;

	/**
	 * Frame of the board border; startX also serves as the left and top margin of the score text.
	 */
	private int startX;
	private int startY;
	private int endX;
	private int endY;

	Paint gridPaint = null;
	Paint borderPaint = null;
	Paint textPaint = null;

	/**
	 * Tiles removed in the current merge step; handleMergeByDownGrid fills it, and mergeDown
	 * consumes and clears it.
	 */
	private List<DownGrid> mergeList = new ArrayList<DownGrid>();
	private boolean isMerge = false;
	/**
	 * Frame counter for the candidate-row animation, advanced once per drawn frame.
	 */
	private int downIndex;
	/**
	 * Written by the touch handler and by the scheduled tick, hence volatile; it holds one of the
	 * five GAME_ constants above.
	 */
	private volatile int gameStatus = GAME_STATUS_COMMON;

	private String gameModel;

	public DownGameView(Context context) {
		super(context);
		this.context = context;
		init();
		// Only this constructor puts the surface above the window; the two constructors used for
		// inflation keep the default Z order.
		setZOrderOnTop(true);
	}

	public DownGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public DownGameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Registering the callback ties the game loop to the surface, because surfaceCreated
		// starts the scheduled task.
		mHolder = getHolder();
		mHolder.addCallback(this);

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);// 防锯齿
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(5f);
		borderPaint.setColor(context.getResources().getColor(
				R.color.borderColor));

		// The background is shared from MainActivity and is drawn on every frame, so it must be
		// loaded before this view is built.
		bgBitmap = MainActivity.gameBgBitmap;

		// Game model read from preferences, defaulting to DOWN_MODEL_MORE; it keys the top score
		// and is passed to gridMap whenever tiles are made.
		gameModel = ShareFileUtils.getString(Constant.DOWN_GAME_MODEL,
				Constant.DOWN_MODEL_MORE);

		gridPaint = new Paint();
		gridPaint.setAntiAlias(true); // 防锯齿
		textPaint = new Paint();
		textPaint.setAntiAlias(true); // 消除锯齿
		textPaint.setTypeface(MainActivity.textFace);
		textPaint.setTextAlign(Paint.Align.LEFT);

		scoreColor = context.getResources().getColor(R.color.gameScoreColor);
		topScoreColor = context.getResources().getColor(R.color.gameCoreColor);
		topScoreText = context.getResources().getString(R.string.topRecord);
		nowScoreText = context.getResources().getString(R.string.nowRecord);

		topScore = ShareFileUtils.getInt(Constant.TOP_FLAG + gameModel, 0);

		initGridArr();
		initLayout();
	}

	/**
	 * 布局结构
	 */
	private void initLayout() {

		// Cell size splits the width into the columns plus one spare. For example, width 1080 with
		// 6 columns gives gridSize 154, intervalSize 154/9 = 17, unitGridSize 171 and borderSize
		// (1080 - 1026 + 17)/2 = 35, which centres the columns.
		gridSize = width / (gridNumX + 1);
		intervalSize = gridSize / (gridNumX + 2 + 1);

		unitGridSize = gridSize + intervalSize;
		borderSize = (width - unitGridSize * gridNumX + intervalSize) / 2;

		textPaint.setTextSize(gridSize - gridSize / 4);
		int topTextLength = (int) textPaint.measureText(topScoreText);
		scoreTextX = intervalSize + topTextLength + gridSize / 2;

		startX = intervalSize;
		endX = width - intervalSize;
		// The board top leaves two and a half cells below the margin for the two score lines that
		// drawScoreText draws.
		startY = startX + gridSize * 2 + gridSize / 2;
		endY = startY + gridNumY * unitGridSize + intervalSize;

		gridPaint.setTextAlign(Paint.Align.CENTER);
		gridPaint.setTextSize(gridSize);

		textSize = (int) (gridSize * gridSize / Math.max(gridSize,
				gridPaint.measureText("0000")));
	}

	/**
	 * 初始化
	 */
	private void initGridArr() {
		clearGridArr();
	}

	/** 设置指针 */
	public void setGameActivity(DownGameActivity gameActivity) {
		this.gameActivity = gameActivity;
	}

	/**
	 * 清除数组对象
	 */
	private void clearGridArr() {
		// Dropping gridMap makes drawGameObjects build a fresh DownGridMap on the next frame.
		gridMap = null;
		for (int xI = 0; xI < gridNumX; xI++) {
			// Starts at row DOWN_Y (2), so rows 0 and 1 keep whatever they held; nothing shown ever
			// writes to them.
			for (int yI = Constant.DOWN_Y; yI < gridNumY; yI++) {
				gridArr[xI][yI] = null;
			}
		}
		downGrid = null;
		saveGrid = null;
	}

	private boolean checkGameOver() {
		return false;
	}

	/**
	 * 重新开始
	 */
	public void resetGame() {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each new surface restarts the game loop in the common state.
		startTask();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void run() {
		Canvas mCanvas = null;
		// Drawing runs before handleLogic, so a state change made while drawing (in moveGrid) is
		// acted on in the same tick. Any exception is printed and swallowed, and the finally block
		// posts the canvas only when the lock succeeded.
		try {
			mCanvas = mHolder.lockCanvas(null);
			drawGameObjects(mCanvas, gridPaint);
			handleLogic();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCanvas != null) {
				mHolder.unlockCanvasAndPost(mCanvas);
			}
		}
	}

	/**
	 * 逻辑处理
	 */
	private void handleLogic() {
		// COMMON and DOWN need no work here: COMMON waits for touchXY, and the falling step
		// happens in moveGrid during drawing.
		switch (gameStatus) {
		case GAME_STATUS_COMMON:
			break;
		case GAME_STATUS_DOWN:
			break;
		case GAME_STATUS_MERGE:
			mergeGrid();
			break;
		case GAME_STATUS_MERGE_HANDLE:
			mergeDown();
			break;
		case GAME_OVER:
			// The task is cancelled first so that no further tick runs. The board and the
			// animation are then reset, and the activity and SubmitScoreTask receive the final
			// score before it is set back to zero.
			SoundPoolUtils.playSound(R.raw.game_level_fail);
			cancelTask();
			clearGridArr();
			gridMap = null;
			downIndex = 0; 
			topScore = ShareFileUtils.getInt(Constant.TOP_FLAG + gameModel, 0);
			// 调用结束事件
			gameActivity.gameOver(score);
			// 提交分数
			EventPoolManager.getInstance().executeTask(
					new SubmitScoreTask(score));
			score = 0;
			break;
		}
	}

	/**
	 * 合并下降, 有分数变化
	 */
	private void mergeDown() {
		// For each removed tile, the stack of tiles above it in its column drops into the empty
		// cells below.
		for (DownGrid mGrid : mergeList) {
			List<DownGrid> upList = getGridListOnShockGrid(mGrid);
			handlerGridListDown(upList);
		}
		int size = mergeList.size();
		// Ten points per removed tile: a tile with two matching neighbours removes three tiles and
		// adds 30. The record is saved whenever the score reaches it.
		score += (size * 10);
		// 保存Flag
		if (score >= topScore) {
			topScore = score;
			ShareFileUtils.setInt(Constant.TOP_FLAG + gameModel, topScore);
		}
		mergeList.clear();
		// Back to MERGE, so the next tick looks for cascades that the drop created.
		gameStatus = GAME_STATUS_MERGE;
	}

	/**
	 * 获取此格子上方的全部非空格子
	 */
	private List<DownGrid> getGridListOnShockGrid(DownGrid shockGrid) {
		// Walks upward from shockGrid and collects tiles nearest first, stopping at the first
		// empty cell or the top edge. Nearest-first order lets handlerGridListDown move the lower
		// tiles before the ones resting on them.
		List<DownGrid> list = new ArrayList<DownGrid>();
		DownGrid pGrid = shockGrid;
		do {
			pGrid = getGridOnShockGrid(pGrid);
			if (pGrid != null) {
				list.add(pGrid);
			}
		} while (pGrid != null);
		return list;
	}

	/**
	 * 获取此格子上一个非空格子
	 */
	private DownGrid getGridOnShockGrid(DownGrid shockGrid) {
		// Cell above; getGrid yields null past row 0, which ends the upward walk.
		return getGrid(shockGrid.getX(), shockGrid.getY() - 1);
	}

	/**
	 * 合并
	 */
	private void mergeGrid() {
		// A tile that has just landed (saveGrid) is checked on its own. Otherwise, as after a
		// cascade, the board is scanned column by column, and the scan stops at the first tile
		// that merges.
		boolean isMerge = false;
		if (saveGrid != null) {
			isMerge = handleMergeByDownGrid(saveGrid);
		} else {
			lower: for (int x = 0; x < gridNumX; x++) {
				for (int y = Constant.DOWN_Y; y < gridNumY; y++) {
					DownGrid grid = gridArr[x][y];
					if (grid != null) {
						isMerge = handleMergeByDownGrid(grid);
						if (isMerge) {
							break lower;
						}
					}
				}
			}
		}
		// 没任何消除, 就飞新的格仔
		if (!isMerge) {
			// No merge is left, so a new candidate tile is offered and play returns to the common
			// state, unless every board cell is filled.
			gridMap.addNewDownGrid(score, gameModel);
			gameStatus = GAME_STATUS_COMMON;
			if (isFullGrids()) {
				gameStatus = GAME_OVER;
			}
		}
	}

	/**
	 * 数组是否已经满了，检查游戏是否结束
	 */
	private boolean isFullGrids() {
		// Only rows from DOWN_Y downward count as board; any empty cell there means play can go
		// on.
		for (int x = 0; x < gridNumX; x++) {
			for (int y = Constant.DOWN_Y; y < gridNumY; y++) {
				DownGrid grid = gridArr[x][y];
				if (grid == null) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 处理格子合并
	 */
	private boolean handleMergeByDownGrid(DownGrid grid) {
		// Collects the matching neighbours. If there are any, the tile itself joins them, all of
		// them are cleared from gridArr, and the state moves to MERGE_HANDLE so that mergeDown
		// drops and scores them on the next tick.
		List<DownGrid> list = getMergeGridList(grid);
		boolean merged = false;
		if (list.size() > 0) {
			list.add(grid);
			mergeList.addAll(list);
			// 设置为空
			for (DownGrid mGrid : mergeList) {
				gridArr[mGrid.getX()][mGrid.getY()] = null;
			}
			merged = true;
			gameStatus = GAME_STATUS_MERGE_HANDLE;
			// A landing tile that has merged is no longer pending, so the next merge pass scans
			// the whole board.
			if (grid == saveGrid) {
				saveGrid = null;
			}
			// 消除音效
			SoundPoolUtils.playSound(R.raw.fire_bomb);
		}
		return merged;
	}

	/**
	 * 处理格子合并下降
	 */
	private void handlerGridListDown(List<DownGrid> upGridList) {
		if (upGridList != null && upGridList.size() > 0) {
			for (DownGrid upGrid : upGridList) {
				handlerGridDown(upGrid);
			}
		}
	}

	/**
	 * 处理格仔下降
	 */
	private void handlerGridDown(DownGrid upGrid) {
		int downX = upGrid.getX();
		int downY = upGrid.getY();
		// Picks the largest empty row index below the tile. For example, in a 7-row column, a tile
		// at row 3 with rows 4 and 5 empty and row 6 filled ends at row 5. If no row below is
		// empty, the tile stays put.
		for (int y = upGrid.getY() + 1; y < gridNumY; y++) {
			if (gridArr[downX][y] == null && y > downY) {
				downY = y;
			}
		}
		// The old cell is cleared before the new one is set, so a tile that does not move is
		// written back to the same cell.
		gridArr[downX][upGrid.getY()] = null;
		upGrid.setY(downY);
		gridArr[downX][downY] = upGrid;
	}

	/**
	 * Checks left, above, below and right in that order; cells off the board come back null and
	 * never match.
	 */
	private List<DownGrid> getMergeGridList(DownGrid grid) {
		// 上、下、左、右，
		List<DownGrid> mergeList = new ArrayList<DownGrid>();
		if (grid != null) {
			int x = grid.getX();
			int y = grid.getY();

			DownGrid mGrid = getGrid(x - 1, y);
			if (isMerge(grid, mGrid)) {
				mergeList.add(mGrid);
			}

			mGrid = getGrid(x, y - 1);
			if (isMerge(grid, mGrid)) {
				mergeList.add(mGrid);
			}

			mGrid = getGrid(x, y + 1);
			if (isMerge(grid, mGrid)) {
				mergeList.add(mGrid);
			}

			mGrid = getGrid(x + 1, y);
			if (isMerge(grid, mGrid)) {
				mergeList.add(mGrid);
			}
		}
		return mergeList;
	}

	private boolean isMerge(DownGrid grid, DownGrid mGrid) {
		boolean merged = false;
		if (grid != null && mGrid != null) {
			int value = grid.getValue();
			int mValue = mGrid.getValue();
			// Two orthogonal neighbours merge when their values add up to exactly MERGE_VALUE.
			if (value + mValue == Constant.MERGE_VALUE) {
				merged = true;
			}
		}
		return merged;
	}

	/**
	 * Draw order sets the layering: background, border, scores, candidate tiles, row animation,
	 * placed tiles, and the falling tile on top. gridMap is created lazily here, so after the
	 * first frame it exists for touchXY and mergeGrid.
	 */
	private void drawGameObjects(Canvas mCanvas, Paint mPaint) {
		mCanvas.drawBitmap(bgBitmap, 0, 0, mPaint);
		if (gridMap == null) {
			gridMap = new DownGridMap();
		}
		RectF rect = new RectF(startX, startY, endX, endY);
		mCanvas.drawRect(rect, borderPaint);

		drawScoreText(mCanvas);
		drawCreateGrids(mCanvas, mPaint);
		drawDownGrids(mCanvas, mPaint);
		drawGridArr(mCanvas, mPaint);
		// Movement is advanced from drawing, one row per 100 ms frame, and only while a tile is
		// falling.
		if (gameStatus == GAME_STATUS_DOWN) {
			moveGrid(mCanvas, mPaint);
		}
	}

	/**
	 * 画分数文字
	 */
	private void drawScoreText(Canvas mCanvas) {
		// 标签颜色
		textPaint.setColor(scoreColor);
		// Vertical centres of the two score lines, half a cell and one and a half cells below the
		// top margin.
		int topY = startX + gridSize / 2;
		int nowY = startX + gridSize + gridSize / 2;

		drawCellText(mCanvas, textPaint, topScoreText, startX, topY);
		drawCellText(mCanvas, textPaint, nowScoreText, startX, nowY);

		// 分数颜色
		textPaint.setColor(topScoreColor);
		drawCellText(mCanvas, textPaint, topScore + "", scoreTextX, topY);
		drawCellText(mCanvas, textPaint, score + "", scoreTextX, nowY);
	}

	/**
	 * 画文字
	 */
	private void drawCellText(Canvas canvas, Paint mPaint, String value,
			int sX, int sY) {
		int textShiftY = centerText(mPaint);
		canvas.drawText(value, sX, sY - textShiftY, mPaint);
	}

	/**
	 * descent plus ascent is negative, so subtracting it in drawCellText moves the baseline down,
	 * and the text's top sits near sY.
	 */
	private int centerText(Paint mPaint) {
		return (int) (mPaint.descent() + mPaint.ascent());
	}

	/**
	 * 刚刚创建的格仔也画一次
	 */
	private void drawCreateGrids(Canvas mCanvas, Paint mPaint) {
		// Candidate tiles carry their own x and y in gridMap and use the same cell-to-pixel
		// formula as the board.
		List<DownGrid> gridList = gridMap.getList();
		for (int i = 0; i < gridList.size(); i++) {
			DownGrid grid = gridList.get(i);
			if (grid != null) {
				Bitmap bitmap = DownBitmapManager.getInstance()
						.getBitmapByNum(grid.getValue());
				if (bitmap != null) {
					// Cell to pixel: left = borderSize + unitGridSize * x and top = startY +
					// intervalSize + unitGridSize * y; getGridByXY inverts this.
					int left = borderSize + unitGridSize * grid.getX();
					int top = startY + intervalSize + unitGridSize * grid.getY();
					mCanvas.drawBitmap(bitmap, left, top, mPaint);
				}
			}
		}
	}

	/**
	 * 画新生成的
	 */
	private void drawDownGrids(Canvas mCanvas, Paint mPaint) {
		// Draws the current animation frame in row 1 of every column; a null bitmap skips the
		// draw.
		for (int i = 0; i < gridNumX; i++) {
			Bitmap bitmap = DownBitmapManager.getInstance().getDownBitmap(
					downIndex);
			if (bitmap != null) {
				int left = borderSize + unitGridSize * i;
				int top = startY + intervalSize + unitGridSize * 1;

				mCanvas.drawBitmap(bitmap, left, top, mPaint);
			}
		}

		// The counter grows each frame; if it overflows into negative values it is reset to 0.
		downIndex++;
		if (downIndex <= 0) {
			downIndex = 0;
		}
	}

	/**
	 * 画格子, 画下降中的格子
	 */
	private void drawGridArr(Canvas mCanvas, Paint mPaint) {
		for (int x = 0; x < gridNumX; x++) {
			for (int y = Constant.DOWN_Y; y < gridNumY; y++) {
				DownGrid grid = gridArr[x][y];
				if (grid != null) {
					Bitmap bitmap = DownBitmapManager.getInstance()
							.getBitmapByNum(grid.getValue());
					int left = borderSize + unitGridSize * grid.getX();
					int top = startY + intervalSize + unitGridSize * grid.getY();
					mCanvas.drawBitmap(bitmap, left, top, mPaint);
				}
			}
		}
	}

	/**
	 * 下降的格子
	 */
	public void moveGrid(Canvas mCanvas, Paint mPaint) {
		// This method both moves and draws the tile, and it draws the tile at the row chosen this
		// frame even when the tile has just landed.
		int gridNum = downGrid.getValue();

		int gX = downGrid.getX();
		int gY = downGrid.getY();
		// 最上面一行已经存在格仔
		DownGrid topGrid = getGrid(gX, Constant.DOWN_Y);
		// If row DOWN_Y of the drop column is already occupied, the tile cannot enter the board and
		// the game ends.
		if (topGrid != null) {
			gameStatus = GAME_OVER;
		} else {

			int lastY = gY;
			gY++;
			// The falling tile starts in the candidate row; its first step jumps straight to row
			// DOWN_Y.
			if (gY < Constant.DOWN_Y) {
				gY = Constant.DOWN_Y;
			}
			DownGrid grid = getGrid(gX, gY);
			// 下面已经存在格仔
			if (grid != null) {
				// Blocked below: the copy in saveGrid is placed at the previous row, downGrid is
				// released and merging starts. gY reverts so that the tile is drawn where it
				// stays.
				setSaveGridPosition(gX, lastY, saveGrid);
				downGrid = null;
				gameStatus = GAME_STATUS_MERGE;
				gY = lastY;
				// 到底部了
			} else if (gY == gridNumY - 1) {
				// Reached the last row, so the tile is placed there directly.
				setSaveGridPosition(gX, gY, saveGrid);
				downGrid = null;
				gameStatus = GAME_STATUS_MERGE;
			} else {
				downGrid.setY(gY);
			}
			SoundPoolUtils.playSound(R.raw.pop);
			// 已经复制一个Grid对象, 所以直接给制即可
			Bitmap bitmap = DownBitmapManager.getInstance().getBitmapByNum(
					gridNum);
			int left = borderSize + unitGridSize * gX;
			int top = startY + intervalSize + unitGridSize * gY;

			mCanvas.drawBitmap(bitmap, left, top, mPaint);
		}
	}

	/**
	 * 设置最后的位置
	 */
	private void setSaveGridPosition(int gX, int gY, DownGrid saveGrid) {
		// Writes the copy made in touchXY into the board; both calls pass the saveGrid field here.
		saveGrid.setX(gX);
		saveGrid.setY(gY);
		gridArr[gX][gY] = saveGrid;
	}

	private DownGrid getGrid(int gX, int gY) {
		// Bounds-checked lookup: any cell outside the columns or rows returns null, so the
		// neighbour checks and the upward walk need no edge tests.
		if (gX >= 0 && gX <= gridNumX - 1) {
			if (gY >= 0 && gY <= gridNumY - 1) {
				return gridArr[gX][gY];
			}
		}
		return null;
	}

	/**
	 * 获取下落的格仔
	 */
	private DownGrid getGridByXY(int x, int y) {
		if (gridMap == null)
			return null;
		// Pixel to cell, inverting the drawing formula. For example, with borderSize 35 and
		// unitGridSize 171, x = 400 maps to column (400 - 35)/171 = 2.
		int gX = (x - borderSize) / unitGridSize;
		int gY = (y - startY - intervalSize) / unitGridSize;

		return gridMap.getDownGridByXY(gX, gY, gameModel, score);
	}

	/**
	 * 选择了格子后
	 */
	public void touchXY(int x1, int y1, int x2, int y2) {
		// Touches are ignored unless play is waiting in the common state, so a falling or merging
		// tile cannot be interrupted.
		if (gameStatus == GAME_STATUS_COMMON) {
			DownGrid grid = getGridByXY(x1, y1);
			if (grid != null && gridMap != null && gridMap.isClickDown(grid)) {
				// 按钮音
				SoundPoolUtils.playSound(R.raw.game_level_button);
				// The candidate leaves gridMap and becomes the falling tile. A copy is kept as
				// saveGrid, and that copy is what lands in gridArr.
				downGrid = gridMap.removeDownGrid(grid);
				saveGrid = downGrid.copyGrid();
				// Set last, so the scheduler's tick sees DOWN only with this tile in place.
				gameStatus = GAME_STATUS_DOWN;
			}
		}
	}

	/**
	 * 启动任务
	 */
	public void startTask() {
		SoundPoolUtils.playSound(R.raw.readygo);
		gameStatus = GAME_STATUS_COMMON;
		// The first tick runs at once, then one runs every 100 ms.
		EventPoolManager.getInstance().executeScheduleTask(NAME, this, 0L, 100L,
				TimeUnit.MILLISECONDS);
	}

	/**
	 * 关闭任务
	 */
	public void cancelTask() {
		EventPoolManager.getInstance().cancelTask(NAME);
	}

}
