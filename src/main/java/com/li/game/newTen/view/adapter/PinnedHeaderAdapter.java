package com.li.game.newTen.view.adapter;

import android.view.View;

/**
 * Adapter side of a list with a pinned section header, reporting one of the three states below per
 * first visible position.
 */
public interface PinnedHeaderAdapter {
	int PINNED_HEADER_GONE = 0;
	int PINNED_HEADER_VISIBLE = 1;
	int PINNED_HEADER_PUSHED_UP = 2;

	/**
	 * 设置Header View
	 * @param view      Header View.
	 * @param position  Header 的位置
	 * @param alpha     透明度
	 */
	void configurePinnedHeader(View view, int position, int alpha);

	int getPinnedHeaderState(int position);
}
