package com.li.game.newTen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.li.game.newTen.view.adapter.PinnedHeaderAdapter;

/**
 * A ListView that draws a header over its top rows, naming the section of the first visible row;
 * the adapter says per position whether the header is gone, visible, or pushed up by the next
 * section.
 */
public class PinnedHeaderListView extends ListView {

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeader(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// An adapter that isn't a PinnedHeaderAdapter throws ClassCastException here, after super
		// has already taken it.
		mAdapter = (PinnedHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// This list measures and lays out the header itself, using the list's own measure
			// specs.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mHeaderView != null) {
			// Placed at the top first, then moved by controlPinnedHeader for the current first
			// row.
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			controlPinnedHeader(getFirstVisiblePosition());
		}
	}

	/**
	 * Places the header for the first visible position: hidden, at the top, or pushed up by as
	 * much as the first row's bottom has moved above the header's height.
	 */
	public void controlPinnedHeader(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		// Any state other than gone or pushed up keeps headerTop at 0, so the header sits at the
		// top, fully opaque.
		int headerTop = 0;
		switch (mAdapter.getPinnedHeaderState(position)) {
		case PinnedHeaderAdapter.PINNED_HEADER_GONE:
			mHeaderView.setVisibility(View.GONE);
			return;
		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			// The header moves only once the first row's bottom is above the header's height; a
			// bottom of 30 with a height of 50 gives headerTop -20.
			if (firstView != null && firstView.getBottom() < mHeaderViewHeight) {
				headerTop = firstView.getBottom() - mHeaderViewHeight;
			}
			break;
		}
		// The header fades as it is pushed: height 50 with headerTop -20 gives 255 * 30 / 50 =
		// 153. A zero height, before the first measure, skips the division.
		int alpha = mHeaderViewHeight > 0 ? 255 * (mHeaderViewHeight + headerTop) / mHeaderViewHeight : 255;
		mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
		mHeaderView.layout(0, headerTop, mHeaderViewWidth, mHeaderViewHeight + headerTop);
		mHeaderView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderView != null && mHeaderView.getVisibility() == View.VISIBLE) {
			// Drawn after the rows so it covers them; a gone header is not drawn.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
