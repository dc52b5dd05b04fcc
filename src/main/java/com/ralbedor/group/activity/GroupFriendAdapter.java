/*
 * Member grid for the group info screen. Friend items show nickname and avatar, and any other item
 * is drawn as the add placeholder. Each newly inflated cell is sized to the activity's
 * columnWidth, and the adapter sets no click handlers on the cells.
 */
package com.ralbedor.group.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbedor.member.R;
import com.ralbedor.model.Friend;
import com.ralbedor.util.MiscUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子资料页的成员格子：首格是占位的添加图标，其余是成员头像和昵称。
 */
class GroupFriendAdapter extends BaseAdapter {
	final GroupFriendManagerActivity activity;
	final Context context;
	final List items;

	GroupFriendAdapter(GroupFriendManagerActivity activity) {
		// The short form uses the activity as the context and starts with an empty list that
		// callers fill later.
		this(activity, activity, new ArrayList());
	}

	GroupFriendAdapter(GroupFriendManagerActivity activity, Context context, List items) {
		this.activity = activity;
		this.context = context;
		// The list is kept by reference, so the caller's changes appear once notifyDataSetChanged
		// is called.
		this.items = items;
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
			// The width is applied only at inflation; recycled cells keep it, so columnWidth must
			// be set before the grid first asks for views.
			convertView.setLayoutParams(new AbsListView.LayoutParams(activity.columnWidth,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		ImageView headView = (ImageView) convertView.findViewById(R.id.img_head);
		TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);
		Object item = getItem(position);
		if (item instanceof Friend) {
			Friend friend = (Friend) item;
			nameView.setText(friend.getNickName());
			// The avatar URL is built from the uid with buildImageUrl, type 1.
			new AQuery(headView).id(headView).image(MiscUtils.buildImageUrl(1, friend.getUid()));
		} else {
			// Clears the name and shows the add icon, overwriting whatever a recycled member cell
			// displayed.
			nameView.setText("");
			headView.setImageResource(R.drawable.group_add_friend);
		}
		return convertView;
	}
}
