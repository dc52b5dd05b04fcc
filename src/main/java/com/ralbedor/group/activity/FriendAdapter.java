/*
 * Grid adapter that shows each member's name and avatar from FriendItem objects and sizes every
 * newly inflated cell to the activity's columnWidth.
 */
package com.ralbedor.group.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbedor.member.R;
import com.ralbedor.model.FriendItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈资料页的成员格子：头像和昵称。
 */
class FriendAdapter extends BaseAdapter {
	final ActivityOtherPeopleDetail activity;
	final Context context;
	final List items;

	FriendAdapter(ActivityOtherPeopleDetail activity, Context context, List items) {
		this.activity = activity;
		this.context = context;
		// 成员到来之前列表可能还没有建立
		this.items = items == null ? new ArrayList() : items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_group_friend, null);
			// The width is set only when a cell is first inflated and recycled cells keep it, so
			// columnWidth must be known before the grid first asks for views.
			convertView.setLayoutParams(new AbsListView.LayoutParams(activity.columnWidth,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		FriendItem friend = (FriendItem) getItem(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(friend.getName());
		// AQuery loads the avatar from the item's URL into img_head on every bind, so a recycled
		// cell gets the new member's picture.
		new AQuery(convertView).id(R.id.img_head).image(friend.getAvatarUrl());
		return convertView;
	}
}
