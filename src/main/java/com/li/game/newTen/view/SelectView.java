/*
 * Draws the game's main menu on a canvas and reports which menu box a touch point falls inside.
 * Every constructor runs init. It loads colors, the background drawable and five strings from
 * resources, sets up a text paint and a stroke-only border paint, then computes the whole layout
 * once from Constant.SCREEN_WIDTH and Constant.SCREEN_HEIGHT. onDraw paints the stretched
 * background, a centered title and four stacked items, each inside a rounded box. The isOn*Item
 * methods rebuild the same box rectangles from the stored layout fields, so a change to how a box
 * is drawn must be matched in its hit test.
 */
package com.li.game.newTen.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.li.game.newTen.R;
import com.li.game.newTen.activity.MainActivity;
import com.li.game.newTen.domain.Constant;

public class SelectView extends View {
	Resources resources;

	/**
	 * Sizing grid for the layout: getLayout splits the width into CELL_NUMS + 1 parts and the
	 * height into CELL_NUMS + 3 parts.
	 */
	int CELL_NUMS = 6;
	// text paint
	Paint paint = new Paint();

	// border paint for the menu items
	Paint borderPaint = new Paint();

	/**
	 * cellSize is the base unit for text sizes and vertical spacing, and gridWidth is the gap
	 * between cells, about one ninth of a cell; both are set in getLayout.
	 */
	private int cellSize = 0;
	private int gridWidth = 0;
	// start X
	private int startingX;
	// end X
	private int endingX;
	// start Y
	private int startingY;

	// end Y
	private int endingY;

	// Middle X
	private int middleX;

	private int homeStartX;

	private int homeStartY;

	private Drawable bgDraw = null;
	
	// gameText
	private int gameNameStartX;
	
	private int gameNameStartY;

	private float gameNameTextSize;

	private float gameNameWidth;

	private float gameNameHeight;
	
	private String gameNameText;
	
	private int gameY;
	
	// Level text
	private int levelStartX;
	
	private int levelStartY;

	private String levelText;

	private float levelWidth;

	private float levelHeight;

	/**
	 * Horizontal padding on each side of the level text, and the distance each box is shifted down
	 * from the span that ends at the text baseline.
	 */
	private int spaceWidth = 100;
	
	private int spaceHeight = 40;
	
	private int levelY;

	// Play text
	private int playStartX;
	
	private int playStartY;

	private String playText;

	private float playWidth;

	private float playHeight;
	
	private int playY;
	
	// Share app text
	private int shareAppStartX;
	
	private int shareAppStartY;

	private String shareAppText;
	
	private float shareAppWidth;

	private float shareAppHeight;
	
	private int shareAppY;
	
	private float rateUsWidth;

	private float rateUsHeight;
	
	// Rate us text
	private int rateUsStartX;
	
	private int rateUsStartY;

	private String rateUsText;

	private int rateUsY;
	
	// Item text - size
	private float textSize;

	// other text size
	private float bigTextSize;

	// Item text - color
	private int textColor;

	// other text color
	private int otherTextColor;

	/**
	 * Stays 0, so the offset subtracted from each item's baseline in the draw methods has no
	 * effect, and the hit tests leave it out.
	 */
	private int chinaTextHeight = 0;

	private float moreGameWidth;

	private float linkWidth;
	
	/**
	 * Corner radius in pixels, used for both axes of every rounded box.
	 */
	private int cornerSize = 30;

	/***************************************************************************
	 * 
	 * @param context
	 */
	public SelectView(Context context) {
		super(context);
		init(context);
	}

	/***************************************************************************
	 * 
	 * @param context
	 * @param attrs
	 */
	public SelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/***************************************************************************
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public SelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void initViewInfo() {
		// Layout reads the screen size from Constant rather than the view's measured size, so
		// Constant must hold the screen size before this view is constructed, and a later change
		// needs another call here.
		getLayout(Constant.SCREEN_WIDTH, Constant.SCREEN_HEIGHT);
	}

	@Override
	public void onDraw(Canvas canvas) {

		// Background goes first so the title, text and boxes paint over it.
		drawBgPic(canvas);

		drawGameNameText(canvas);

		drawLevelText(canvas);

		drawPlayText(canvas);
		
		drawShareAppText(canvas);
		
		drawRateUsText(canvas);
	}

	private void drawPlayText(Canvas canvas) {
		// Draw border
		RectF rectF = new RectF(levelStartX - spaceWidth, playStartY - playHeight + spaceHeight , levelStartX + levelWidth + spaceWidth - 10, playStartY+spaceHeight);
		canvas.drawRoundRect(rectF, cornerSize, cornerSize, borderPaint);
		// Draw text
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		drawCellText(canvas, playText, playStartX, playStartY - chinaTextHeight);
	}
	
	private void drawRateUsText(Canvas canvas) {
		// Draw border
		RectF rectF = new RectF(levelStartX - spaceWidth,rateUsStartY - rateUsHeight + spaceHeight , levelStartX + levelWidth + spaceWidth - 10, rateUsStartY + spaceHeight);
		canvas.drawRoundRect(rectF, cornerSize, cornerSize, borderPaint);
		// Draw text
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		drawCellText(canvas, rateUsText, rateUsStartX, rateUsStartY
				- chinaTextHeight);
	}
	
	private void drawShareAppText(Canvas canvas) {
		// Draw border
		RectF rectF = new RectF(levelStartX - spaceWidth, shareAppStartY - shareAppHeight + spaceHeight , levelStartX + levelWidth + spaceWidth - 10, shareAppStartY + spaceHeight);
		canvas.drawRoundRect(rectF, cornerSize, cornerSize, borderPaint);
		// Draw text
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		drawCellText(canvas, shareAppText, shareAppStartX, shareAppStartY
				- chinaTextHeight);
	}

	private void drawLevelText(Canvas canvas) {
		// Vertically the box runs from levelHeight above the baseline down to the baseline, both
		// moved down by spaceHeight; isOnLevelItem tests this same rectangle.
		RectF rectF = new RectF(levelStartX - spaceWidth, levelStartY - levelHeight + spaceHeight , levelStartX + levelWidth + spaceWidth - 10, levelStartY+spaceHeight);
		canvas.drawRoundRect(rectF, cornerSize, cornerSize, borderPaint);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		drawCellText(canvas, levelText, levelStartX, levelStartY - chinaTextHeight);
	}

	/**
	 * Draw game name
	 * 
	 * @param canvas
	 */
	private void drawGameNameText(Canvas canvas) {
		paint.setTextSize(gameNameTextSize);
		paint.setColor(textColor);
		// Draw text
		drawCellText(canvas, gameNameText, gameNameStartX, gameNameStartY);
	}

	/**
	 * Draw drawable
	 * 
	 * @param canvas
	 * @param draw
	 */
	private void drawDrawable(Canvas canvas, Drawable draw, int startingX,
			int startingY, int endingX, int endingY) {
		// Bounds are in view pixels, and the drawable is scaled to fill them.
		draw.setBounds(startingX, startingY, endingX, endingY);
		draw.draw(canvas);
	}

	/**
	 * Draw text
	 * 
	 * @param canvas
	 * @param value
	 * @param sX
	 * @param sY
	 */
	private void drawCellText(Canvas canvas, String value, int sX, int sY) {

		canvas.drawText(value, sX, sY, paint);
	}

	/**
	 * Draw background picture
	 * 
	 * @param canvas
	 */
	private void drawBgPic(Canvas canvas) {
		// Stretches the background over the full screen size taken from Constant, not over the
		// view's own bounds.
		drawDrawable(canvas, bgDraw, 0, 0, Constant.SCREEN_WIDTH,
				Constant.SCREEN_HEIGHT);
	}

	/***************************************************************************
	 * Set text into paint
	 */
	private void setTextPaintInfo(int value) {
		paint.setTextSize(textSize);
		float textSize = this.textSize * cellSize * .9f
				/ Math.max(cellSize * .9f, paint.measureText(String.valueOf(value)));
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(textColor);
	}	

	private void getLayout(int width, int height) {

		// Example: width 1080 and height 1920 give min(1080/7, 1920/9) = min(154, 213) = 154 for
		// cellSize, and integer division gives gridWidth = 154/9 = 17.
		cellSize = Math.min(width / (CELL_NUMS + 1), height / (CELL_NUMS + 3));
		gridWidth = cellSize / (CELL_NUMS + 2 + 1);

		int middleX = width / 2;
		int middleY = height / 2;
		this.middleX = middleX;
		// Set size
		bigTextSize = cellSize / 10;
		System.out.println(width + "1------------------" + this.middleX);

		// Set StartX and EndX
		double widthRoom = CELL_NUMS / 2.0;
		double heightRoom = CELL_NUMS / 2.0;

		// With width 1080, cellSize 154 and gridWidth 17: startingX = 540 - 171*3 - 17 = 10 and
		// endingX = 1070, a six-cell span centered on the screen.
		startingX = (int) (middleX - (cellSize + gridWidth) * widthRoom
				- gridWidth);
		endingX = (int) (middleX + (cellSize + gridWidth) * widthRoom
				+ gridWidth);

		startingY = (int) (middleY - (cellSize + gridWidth) * heightRoom
				- gridWidth);

		endingY = (int) (middleY + (cellSize + gridWidth) * heightRoom
				+ gridWidth);

		homeStartX = startingX + gridWidth;
		homeStartY = startingX;
		// Item text size
		textSize = cellSize - cellSize / 5;
		

		// Left alignment is required because each start X is middleX minus half the measured
		// width, which centers text only when drawText's x is the left edge. With cellSize 154,
		// items use 154 - 154/5 = 124 and the title uses 154 + 154/8 = 173.
		paint.setTextAlign(Paint.Align.LEFT);
		gameNameTextSize = cellSize + cellSize / 8;
		paint.setTextSize(gameNameTextSize);
		// Text size must be set before measuring, because measureText, ascent and descent all read
		// the paint's current size.
		gameNameWidth = paint.measureText(gameNameText);
		gameNameHeight = heightText();
		gameNameStartX = (int) (this.middleX - gameNameWidth / 2.0f);
		// The title's anchor lies one cell, one gap and the title's line height beyond startingX.
		gameY = (int) (startingX + cellSize + gridWidth + gameNameHeight);
		// Since centerText is (ascent + descent)/2, the baseline b = Y - h/2 - (a+d)/2 puts the
		// glyphs' middle, b + (a+d)/2, exactly at Y - h/2.
		gameNameStartY = (int) (gameY - gameNameHeight / 2.0f - centerText());

		paint.setTextSize(textSize);
		levelWidth = paint.measureText(levelText);
		levelHeight = heightText();
		levelStartX = (int) (this.middleX - levelWidth / 2.0f);
		// Each item's anchor is half a cell plus its own line height below the previous anchor, so
		// with cellSize 154 the step is 77 pixels plus the line height.
		levelY = (int) (gameY + cellSize / 2 + levelHeight);
		levelStartY = (int) (levelY - levelHeight / 2.0f - centerText());

		paint.setTextSize(textSize);
		playWidth = paint.measureText(playText);
		playHeight = heightText();
		playStartX = (int) (this.middleX - playWidth / 2.0f);
		playY = (int) (levelY + cellSize / 2 + playHeight);
		playStartY = (int) (playY - playHeight / 2.0f - centerText());
		
		paint.setTextSize(textSize);
		shareAppWidth = paint.measureText(shareAppText);
		shareAppHeight = heightText();
		shareAppStartX = (int) (this.middleX - shareAppWidth / 2.0f);
		shareAppY = (int) (playY + cellSize / 2 + shareAppHeight);
		shareAppStartY = (int) (shareAppY - shareAppHeight / 2.0f - centerText());

		paint.setTextSize(textSize);
		rateUsWidth = paint.measureText(rateUsText);
		rateUsHeight = heightText();
		rateUsStartX = (int) (this.middleX - rateUsWidth / 2.0f);
		rateUsY = (int) (shareAppY + cellSize / 2 + rateUsHeight);
		rateUsStartY = (int) (rateUsY - rateUsHeight / 2.0f - centerText());
	}

	private int centerText() {
		// Midpoint between ascent and descent relative to the baseline, at the paint's current
		// size; ascent is negative, so this is usually negative.
		return (int) ((paint.descent() + paint.ascent()) / 2.0F);
	}

	private int heightText() {
		// Full line height from ascent to descent at the current text size, truncated to an int.
		return (int) (paint.descent() - paint.ascent());
	}



	/************************************************************************************
	 * Init method for resources
	 * 
	 * @param context
	 */

	public void init(Context context) {

		resources = context.getResources();
		// If any step throws, a message is printed and initViewInfo still runs with only the
		// fields set before the failure.
		try {
			textColor = resources.getColor(R.color.mainItemColor);
			otherTextColor = resources.getColor(R.color.mainItemBorderColor);
			bgDraw = resources.getDrawable(R.drawable.game_bg1);
			gameNameText = resources.getString(R.string.app_name);
			levelText = resources.getString(R.string.main_level_name);
			playText = resources.getString(R.string.main_play);
			shareAppText = resources.getString(R.string.main_share_app);
			rateUsText = resources.getString(R.string.main_rate_us);
			
			paint.setFakeBoldText(true);
			// The typeface is read from MainActivity's static field when the view is built, so it
			// has to be set beforehand for the custom face to appear.
			paint.setTypeface(MainActivity.gameFace);
			paint.setAntiAlias(true);
			borderPaint.setAntiAlias(true);
			// Stroke style with width 2 makes drawRoundRect outline each box instead of filling it
			// over the text.
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(2);
			borderPaint.setColor(textColor);
		} catch (Exception e) {
			System.out.println("Error getting assets?");
		}

		initViewInfo();
	}
	
	public boolean isOnHomeIcon(int clickX, int clickY) {
		// No home icon is drawn, so this returns false for every point.
		return false;
	}
	
	public boolean isOnLevelItem(int clickX, int clickY) {
		// Example: levelStartX 400, levelWidth 280 and spaceWidth 100 give x from 300 to 670;
		// levelStartY 700, levelHeight 140 and spaceHeight 40 give y from 600 to 740, edges
		// inclusive.
		int levelRightX = (int)(levelStartX + levelWidth + spaceWidth - 10);
		int levelRightY = levelStartY + spaceHeight;
		int levelLeftY = (int)(levelStartY - levelHeight + spaceHeight);
		if (clickX >= levelStartX - spaceWidth && clickX <= levelRightX) {
			if (clickY >= levelLeftY && clickY <= levelRightY) {
				return true;
			}
		}

		return false;
	}
	
	//playText
	public boolean isOnPlayItem(int clickX, int clickY) {
		// Takes the horizontal range from the level item, as drawPlayText does, and only the
		// vertical range from the play text.
		int levelRightX = (int)(levelStartX + levelWidth + spaceWidth - 10);
		int levelRightY = playStartY + spaceHeight;
		int levelLeftY = (int)(playStartY - playHeight + spaceHeight);
		if (clickX >= levelStartX - spaceWidth && clickX <= levelRightX) {
			if (clickY >= levelLeftY && clickY <= levelRightY) {
				return true;
			}
		}

		return false;
	}
	
	public boolean isOnShareAppItem(int clickX, int clickY) {
		// Same test as the play item, with the vertical range taken from the share text's baseline
		// and height.
		int levelRightX = (int)(levelStartX + levelWidth + spaceWidth - 10);
		int levelRightY = shareAppStartY + spaceHeight;
		int levelLeftY = (int)(shareAppStartY - shareAppHeight + spaceHeight);
		if (clickX >= levelStartX - spaceWidth && clickX <= levelRightX) {
			if (clickY >= levelLeftY && clickY <= levelRightY) {
				return true;
			}
		}

		return false;
	}
	
	public boolean isOnRateUsItem(int clickX, int clickY) {
		// Same test again, with the vertical range taken from the rate-us text's baseline and
		// height.
		int levelRightX = (int)(levelStartX + levelWidth + spaceWidth - 10);
		int levelRightY = rateUsStartY + spaceHeight;
		int levelLeftY = (int)(rateUsStartY - rateUsHeight + spaceHeight);
		if (clickX >= levelStartX - spaceWidth && clickX <= levelRightX) {
			if (clickY >= levelLeftY && clickY <= levelRightY) {
				return true;
			}
		}

		return false;
	}
	
}
