/*
 * Adapts a list of AppConfig entries into rows that show an app name and icon. A section title
 * appears above the first row of each run of equal type names, so entries of one type must sit
 * next to each other to form one section. The adapter also listens for scrolls and passes the
 * first visible position to a PinnedHeaderListView. Through the PinnedHeaderAdapter methods it
 * answers whether the pinned header is gone, visible or being pushed up, and fills in its text.
 */
package com.li.game.newTen.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.li.game.newTen.R;
import com.li.game.newTen.domain.AppConfig;
import com.li.game.newTen.manager.ResourceManager;
import com.li.game.newTen.view.PinnedHeaderListView;

import java.util.List;

public class CustomPinnedHeaderAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener, PinnedHeaderAdapter {
	private List<AppConfig> mData;
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public CustomPinnedHeaderAdapter(Context pContext, List<AppConfig> pData) {
		mContext = pContext;
		mData = pData;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated, and its child views are cached in a ViewHolder set as the tag, only
		// when no recycled view is passed in.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.pinned_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.pinnedItemTitle);
			viewHolder.content = (TextView) convertView.findViewById(R.id.pinnedItemContent);
			viewHolder.contentIcon = (ImageView) convertView.findViewById(R.id.pinnedItemIcon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		AppConfig config = (AppConfig) getItem(position);
		viewHolder.content.setText(config.getAppName());
		Drawable iconDrawable = ResourceManager.getInstance().getIconDrawable(config);
		viewHolder.contentIcon.setImageDrawable(iconDrawable);
		// A recycled row may have shown a title before, so the title is hidden explicitly on rows
		// that don't start a group.
		if (needTitle(position)) {
			viewHolder.title.setText(config.getTypeName());
			viewHolder.title.setVisibility(View.VISIBLE);
		} else {
			viewHolder.title.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of throwing; needTitle and isMove rely on
		// this at the list's edge.
		return mData != null && position < getCount() ? mData.get(position): null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView title;
		TextView content;
		ImageView contentIcon;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
		}
	}

	@Override
	public int getPinnedHeaderState(int position) {

		// An empty list or a negative position hides the pinned header.
		if (getCount() == 0 || position < 0) {
			return PinnedHeaderAdapter.PINNED_HEADER_GONE;
		}

		// Example with type names [A, A, B]: at position 1 the next row starts group B, so header
		// A is pushed up; at position 0 it stays visible.
		if (isMove(position)) {
			return PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP;
		}

		return PinnedHeaderAdapter.PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View headerView, int position, int alpha) {
		AppConfig config = (AppConfig) getItem(position);
		String headerValue = config.getTypeName();
		// A null or empty type name leaves the header's previous text in place.
		if (!TextUtils.isEmpty(headerValue)) {
			((TextView) headerView.findViewById(R.id.pinnedItemHeader))
					.setText(headerValue);
		}
	}

	/**
	 * 判断是否需要title显示
	 * @param position
	 * @return
	 */
	private boolean needTitle(int position) {
		// Example with types [A, A, B]: position 0 always gets a title, position 1 matches its
		// predecessor and gets none, and position 2 differs and shows B. A null entry or a null
		// type name on either side suppresses the title.
		boolean ret = true;
		if (position == 0) {
			ret = true;
		} else if (position < 0) {
			ret = false;
		} else {
			AppConfig config = (AppConfig) getItem(position);
			AppConfig preConfig = (AppConfig) getItem(position - 1);
			if (config == null || preConfig == null) {
				ret = false;
			} else {
				String headerValue = config.getTypeName();
				String preHeaderValue = preConfig.getTypeName();
				if (preHeaderValue == null || headerValue == null) {
					ret = false;
				} else {
					if (headerValue.equals(preHeaderValue)) {
						ret = false;
					} else {
						ret = true;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * return true if one pinned view is pushed up by another
	 * 
	 * @param offset
	 * @return
	 */
	private boolean isMove(int offset) {
		boolean ret = false;
		AppConfig config = (AppConfig) getItem(offset);
		// At the last position, getItem(offset + 1) returns null, so the header there is never
		// reported as pushed up.
		AppConfig nextConfig = (AppConfig) getItem(offset + 1);

		if (config == null || nextConfig == null) {
			ret = false;
		} else {
			String headerValue = config.getTypeName();
			String nextHeaderValue = nextConfig.getTypeName();
			if (headerValue == null || nextHeaderValue == null) {
				ret = false;
			} else {
				if (headerValue.equals(nextHeaderValue)) {
					ret = false;
				} else {
					ret = true;
				}
			}
		}
		return ret;
	}

}
