/*
 * Draws the game header: an icon on the left, the title beside it, and on the right a challenge
 * line and a current-score line with a rule between them. The layout is fixed at construction from
 * the screen width split into ten cells. updateScore stores new values and invalidates the view,
 * so onDraw repaints with them.
 */
package com.li.game.newTen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.li.game.newTen.R;
import com.li.game.newTen.domain.Constant;

/**
 * 游戏标题部分
 */
public class GameTitleView extends View {

	private int gridNumX = 10;
	private Context context;

	private int width = Constant.SCREEN_WIDTH;

	private int gridSize; // 格仔大小
	private int intervalSize; // 格仔间隙
	private int borderSize; // 边框空余
	private int unitGridSize; // 总的GridSize和inverval之和

	private int iconStartX;
	private int iconStartY;
	private int iconEndX;
	private int iconEndY;

	private int titleStartX;
	private int titleStartY;

	private int endX;
	private int endY;

	private int lineStartY;
	private int titleSize;
	private int subTitleSize;
	private int textSize;

	private Drawable iconDrawable;

	Paint paint = null;
	private Paint linePaint;

	private int titleColor;
	private int subTitleColor;
	private int textColor;
	private int scoreColor;
	private int lineColor;

	private String titleText;
	private String scoreText;

	private int score;
	private int challengeScore;

	public GameTitleView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public GameTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public GameTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(10);

		iconDrawable = context.getResources().getDrawable(R.drawable.title_icon);

		titleColor = context.getResources().getColor(R.color.gameTitleColor);
		subTitleColor = context.getResources().getColor(R.color.gameSubTitleColor);
		scoreColor = context.getResources().getColor(R.color.gameCoreColor);
		textColor = context.getResources().getColor(R.color.gameTextColor);
		lineColor = context.getResources().getColor(R.color.borderColor);

		titleText = context.getResources().getString(R.string.gameTitle);
		scoreText = context.getResources().getString(R.string.gameScore);

		initLayout();

	}

	/**
	 * 初始化Layout
	 */
	private void initLayout() {
		// Same split as the game board, with ten columns. For example, width 1080 gives gridSize
		// 98, intervalSize 7, unitGridSize 105 and borderSize 18.
		gridSize = width / (gridNumX + 1);
		intervalSize = gridSize / (gridNumX + 2 + 1);

		unitGridSize = gridSize + intervalSize;
		borderSize = (width - unitGridSize * gridNumX + intervalSize) / 2;

		iconStartX = borderSize;
		// With those numbers the icon spans x 18 to 116 and y 80 to 178, the title starts at x
		// 134, y 72, and the rule sits at y 129.
		iconStartY = gridSize - borderSize;
		iconEndX = iconStartX + gridSize;
		iconEndY = iconStartY + gridSize;

		titleStartX = iconEndX + borderSize;
		titleStartY = borderSize * 4;

		endX = width - borderSize;
		endY = borderSize;

		lineStartY = iconStartY + gridSize / 2;

		// The title is drawn at titleSize less a fifth (157 px for gridSize 98); the small text is
		// half a cell.
		titleSize = gridSize * 2;
		textSize = gridSize / 2;
		subTitleSize = gridSize - gridSize / 5;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawDrawable(canvas, iconDrawable, iconStartX, iconStartY, iconEndX,
				iconEndY);
		drawTitleText(canvas);
		drawScoreText(canvas);
	}

	private void drawScoreText(Canvas canvas) {
		// The '#' placeholder in the resource is replaced with the challenge score on every draw,
		// and the line is right-aligned to endX.
		String dareText = context.getResources().getString(R.string.gameDare);
		dareText = dareText.replaceAll("#", "" + challengeScore);

		paint.setTextSize(textSize);
		int dareTextWidth = (int) paint.measureText(dareText);
		int dareStartX = endX - dareTextWidth;
		int dareStartY = titleStartY;
		paint.setColor(textColor);
		drawCellText(canvas, paint, dareText, dareStartX, dareStartY);

		// Label and number are measured together so that the pair ends at endX; the number is
		// drawn after the label's own width, in the score colour.
		int scoreTipWidth = (int) paint.measureText(scoreText);
		int scoreTextWidth = (int) paint.measureText(scoreText + score);
		int scoreStartX = endX - scoreTextWidth;
		int scoreStartY = lineStartY + borderSize * 2;

		drawCellText(canvas, paint, scoreText, scoreStartX, scoreStartY);
		paint.setColor(scoreColor);
		drawCellText(canvas, paint, score + "", scoreStartX + scoreTipWidth,
				scoreStartY);

		// The rule starts at the left edge of the wider of the two lines and runs to endX.
		int lineStartX = endX - (dareTextWidth > scoreTextWidth ? dareTextWidth
				: scoreTextWidth);

		linePaint.setColor(lineColor);
		canvas.drawLine(lineStartX, lineStartY, endX, lineStartY, linePaint);

	}

	/**
	 * 画标题
	 */
	private void drawTitleText(Canvas canvas) {
		paint.setColor(titleColor);
		paint.setTextSize(titleSize - titleSize / 5);
		drawCellText(canvas, paint, titleText, titleStartX, titleStartY);

	}

	/**
	 * 画Drawable
	 */
	public void drawDrawable(Canvas canvas, Drawable draw, int startingX,
			int startingY, int endingX, int endingY) {
		draw.setBounds(startingX, startingY, endingX, endingY);
		draw.draw(canvas);
	}

	/**
	 * 画文字
	 */
	private void drawCellText(Canvas canvas, Paint mPaint, String value,
			int sX, int sY) {
		int textShiftY = centerText(mPaint);
		canvas.drawText(value, sX, sY - textShiftY, mPaint);
	}

	private int centerText(Paint mPaint) {
		// Adding ascent (negative) and descent gives the negative text height; subtracting it in
		// drawCellText moves the baseline down so that the text's top sits near sY (the title
		// then stands beside the icon).
		return (int) (mPaint.descent() + mPaint.ascent());
	}

	private int heightText() {
		return (int) (paint.descent() - paint.ascent());
	}

	public void updateScore(int mChallengeScore, int updateScore) {
		score = updateScore;
		challengeScore = mChallengeScore;
		// invalidate schedules onDraw, which reads the new values.
		invalidate();
	}

}
