/*
 * Shows a list of UserRank entries as rows with a one-based rank, the name and the rank value.
 * Rows are recycled through a ViewHolder stored as the view's tag, and the scroll callbacks do
 * nothing. getCount and getItem read the list directly, so it must not be null.
 */
package com.li.game.newTen.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.li.game.newTen.R;
import com.li.game.newTen.domain.UserRank;

import java.util.List;

public class RankListViewAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private List<UserRank> mData;
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public RankListViewAdapter(Context pContext, List<UserRank> pData) {
		mContext = pContext;
		mData = pData;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.rank_item, null);
			viewHolder = new ViewHolder();
			viewHolder.indexText = (TextView) convertView.findViewById(R.id.rankIndexId);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.rankNameId);
			viewHolder.valueText = (TextView) convertView.findViewById(R.id.rankValueId);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserRank config = (UserRank) getItem(position);
		// The rank is position + 1, and ranks 1 to 9 get a leading space, so " 9" and "10" both
		// take two characters.
		int index = position + 1;
		StringBuffer sb = new StringBuffer();
		if (index < 10) {
			sb.append(" ");
		}
		sb.append(index);
		viewHolder.indexText.setText(sb.toString());
		viewHolder.nameText.setText(config.getName());
		// Concatenation hands setText a String whatever type getRankValue returns, so an int value
		// is not read as a string resource id by setText(int).
		viewHolder.valueText.setText("" + config.getRankValue());
		return convertView;
	}

	private class ViewHolder {
		TextView indexText;
		TextView nameText;
		TextView valueText;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
