/*
 * Draws a body-value panel: an icon one grid cell wide, a row of star slots lit according to
 * BodyManager's own body value, and a refill countdown below them. Every size is derived once in
 * the constructors from Constant.SCREEN_WIDTH, and onMeasure reports those sizes regardless of the
 * parent's spec. The first onDraw while isTimeDown is set schedules timeRunTask. That task
 * recomputes the countdown through countTimeDown, redraws, and reposts itself each second until no
 * refill is needed. addFullBodys sets the flag again so the next draw restarts the loop.
 */
package com.li.game.newTen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.li.game.newTen.R;
import com.li.game.newTen.domain.Constant;
import com.li.game.newTen.manager.BodyManager;
import com.li.game.newTen.util.ShareFileUtils;

public class BodyView extends View {

	private Context context;
	
	private int mWidth;
	private int mHeight;
	private int width;
	
	private int gridSize;
	private int starSize;
	private int intervalSize;
	private int gridNumX = BodyManager.BODY_VIEW_SIZE;
	
	private int iconStartX;
	private int iconStartY;
	private int iconEndX;
	private int iconEndY;
	
	private int timeRectStartX;
	private int timeRectStartY;
	private int timeRectEndX;
	private int timeRectEndY;
	
	private int timeTextStartX;
	private int timeTextStartY;
	
	private int timeTextSize;
	
	private Drawable iconDrawable;
	private Drawable starOnDrawable;
	private Drawable starOffDrawable;
	private int starNum = BodyManager.BODY_GRID_NUM;
	
	private int textColor;
	private int rectTextColor;
	Paint paint = null;
	Paint borderPaint = null;
	
	/**
	 * onDraw clears this before posting timeRunTask, so repeated draws post nothing more until
	 * addFullBodys sets it again.
	 */
	private volatile boolean isTimeDown = true;
	/**
	 * Empty when no refill is pending; countTimeDown writes it and drawTimeText reads it.
	 */
	private volatile String timeDownText = "";
	
	private int ADD_TIME_MIN = BodyManager.ADD_BODY_TIME;
	private int MAX_BODY_VALUE = BodyManager.BODY_MAX_VALUE;
	
	public BodyView(Context context) {
		super(context);
		this.context = context;
		width = Constant.SCREEN_WIDTH;
		initContent();
	}
	
	public BodyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		width = Constant.SCREEN_WIDTH;
		initContent();
	}
	
	public BodyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		width = Constant.SCREEN_WIDTH;
		initContent();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs and reports the fixed size computed in initLayout.
		super.setMeasuredDimension(mWidth, mHeight);
	}
	
	/**
	 * Initialize the content
	 */
	private void initContent(){
		iconDrawable = context.getResources().getDrawable(R.drawable.body_icon);
		starOnDrawable = context.getResources().getDrawable(R.drawable.star_on);
		starOffDrawable = context.getResources().getDrawable(R.drawable.star_off);
		textColor = context.getResources().getColor(R.color.gameTextColor);
		rectTextColor = 0xFFFFFFFF;
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(textColor);
		
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStrokeWidth(2);
		borderPaint.setColor(0xFFFFFFFF);
		
		// initLayout measures text with paint, so it must run after paint is created above.
		initLayout();
	}
	
	private void initLayout() {
		// For example, width 1080 with gridNumX 5 gives gridSize 216; with starNum 5 that makes
		// starSize 43, intervalSize 21 and mWidth 237.
		gridSize = width / gridNumX;
		starSize = gridSize / starNum; //size of a star drawable
		intervalSize = gridSize / 10; //interval size
		
		mWidth = gridSize + intervalSize;
		
		iconStartX = intervalSize;
		iconStartY = intervalSize;
		iconEndX = iconStartX + gridSize;
		iconEndY = iconStartY + gridSize;
		
		timeRectStartX = intervalSize;
		timeRectStartY = iconEndY;
		timeRectEndX = timeRectStartX + gridSize;
		timeRectEndY = timeRectStartY + starSize;
		
		timeTextStartX = intervalSize + gridSize / 2;
		timeTextStartY = timeRectEndY;
		
		// Sizes the text so the widest countdown form, "00:00 +1", fits the icon width. These
		// format fields are already set here, because field initializers run before any
		// constructor body.
		timeTextSize = calTimeTextSize(this.timeDownFormatText1 + this.timeDownFormatText2);
		paint.setTextSize(timeTextSize);
		// Two line heights are reserved below the star row for the countdown text.
		int timeTextHeight = heightText(paint) * 2;
		mHeight = gridSize + starSize + timeTextHeight;
	}
	
	/**
	 * Returns the last size whose text fits in gridSize, one step before the first that is wider.
	 */
	private int calTimeTextSize(String mStr){
		// Grows the size one unit at a time from 1; if the text is wider than gridSize even at
		// size 1, the result is 0.
		int sizeLook = 0;
		while(true){
			sizeLook++;
			paint.setTextSize(sizeLook);
			int totalWidth = (int)paint.measureText(mStr);
			if(totalWidth > gridSize){
				break;
			}
		}
		return sizeLook - 1;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawIconDrawable(canvas);
		drawTimeRect(canvas);
		drawTimeText(canvas);
		// Posts the countdown only once per arming of the flag, however often the view is redrawn.
		if(this.isTimeDown){
			this.isTimeDown = false;
			postDelayed(timeRunTask, 1000);
		}
	}
	
	private void drawIconDrawable(Canvas canvas){
		iconDrawable.setBounds(iconStartX, iconStartY, iconEndX, iconEndY);
		iconDrawable.draw(canvas);
	}
	
	private void drawTimeRect(Canvas canvas) {
		int bodyValue = BodyManager.getInstance().getOwnBodyValue();
		// Only odd slots get a star, each placed at (i - 1) * starSize, which leaves gaps between
		// stars. With starNum 5 and bodyValue 2, slots 1 and 3 are lit and slot 5 is off.
		for(int i = 1; i <= starNum; i++){
			if(i % 2 != 0){
				int bmLeft = timeRectStartX + (i - 1) * starSize;
				int bmTop = timeRectStartY;
				int bmRight = bmLeft + starSize;
				int bmBottom = bmTop + starSize;
				if(bodyValue > 0){
					starOnDrawable.setBounds(bmLeft, bmTop, bmRight, bmBottom);
					starOnDrawable.draw(canvas);
				}else{
					starOffDrawable.setBounds(bmLeft, bmTop, bmRight, bmBottom);
					starOffDrawable.draw(canvas);
				}
				bodyValue--;
			}
		}
	}
	
	private void drawTimeText(Canvas canvas){
		paint.setTextSize(timeTextSize);
		paint.setColor(textColor);
		int timeTextDrawHeight = heightText(paint);
		// The baseline sits one line height below the star row, and the text is centred on the
		// icon because paint uses CENTER alignment.
		canvas.drawText(timeDownText, timeTextStartX, timeTextStartY + timeTextDrawHeight, paint);
	}

	private int heightText(Paint mPaint){
		return (int) (mPaint.descent() - mPaint.ascent());
	}
	
	private Runnable timeRunTask = new Runnable() {
		
		@Override
		public void run() {
			// Reposts only while a refill is still pending, but invalidates either way so that a
			// cleared text is drawn once more.
			if(countTimeDown()){
				postDelayed(this, 1000);
			}
			invalidate();
		}
	};
	
	private String timeDownFormatText1 = "00:00";
	private String timeDownFormatText2 = " +1";
	/**
	 * @return true : if is need count time</br>
	 * 		   false: if no need time down
	 */
	public boolean countTimeDown(){
		boolean isNeedCount = BodyManager.getInstance().isNeedAddBody();
		if(!isNeedCount){
			this.timeDownText = "";
			return false;
		}
		
		long lastModifyTime = BodyManager.getInstance().getLastBodyTime();
		long nowTime = BodyManager.getInstance().getNowTime();
		
		// With no stored time, the period starts now, so the elapsed time is 0 and the countdown
		// begins at a full period.
		if(lastModifyTime == 0){
			lastModifyTime = nowTime;
		}
		// For example, ADD_TIME_MIN 5 gives a 300 s period; 650 s elapsed gives addValue 2 and
		// costMinTime 50. The stored time then moves forward 600 s, so the leftover 50 s carry
		// into the next period.
		long costSecondTime = (nowTime - lastModifyTime) / 1000;
		long totalSecondTime = ADD_TIME_MIN * 60;
		long addValue = costSecondTime / totalSecondTime;
		long costMinTime = costSecondTime % totalSecondTime;
		// Once points are added, the countdown stops if the body is now full; else the refill clock
		// stands at the start of the running period.
		if(addValue > 0 && (BodyManager.getInstance().increaseBody((int)addValue))){
			if(!BodyManager.getInstance().isNeedAddBody()){
				this.timeDownText = "";
				return false;
			}
			// The stored time is advanced only when increaseBody reports success; otherwise it
			// keeps its old value.
			ShareFileUtils.setLong(BodyManager.BODY_TIME, lastModifyTime + addValue * totalSecondTime * 1000);
		}
		
		// Continuing the example, 300 - 50 - 1 = 249 s, which is shown as "04:09 +1".
		int timeDownTime = (int) (totalSecondTime - costMinTime);
		timeDownTime = timeDownTime - 1;
		StringBuffer sb = new StringBuffer();
		int min = timeDownTime / 60;
		if(min < 10){
			sb.append("0").append(min);
		}else{
			sb.append(min);
		}
		sb.append(":");
		int second = timeDownTime % 60;
		if(second < 10){
			sb.append("0").append(second);
		}else{
			sb.append(second);
		}
		sb.append(this.timeDownFormatText2);
		
		this.timeDownText = sb.toString();
		return true;
	}
	
	/**
	 * Clears the text and sets isTimeDown again so the redraw triggered here can start a new
	 * countdown loop.
	 */
	public void addFullBodys() {
		isTimeDown = true;
		timeDownText = "";
		invalidate();
	}

}
