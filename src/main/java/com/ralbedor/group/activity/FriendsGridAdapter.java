/*
 * Member grid adapter. Friend items show nickname and avatar and get the activity's shared
 * long-click listener. Any other item is drawn as the add placeholder, whose click calls
 * loadFriends.
 */
package com.ralbedor.group.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbedor.member.R;
import com.ralbedor.model.Friend;
import com.ralbedor.util.MiscUtils;

import java.util.List;

/**
 * 圈子成员格子：首格（占位项）点击邀请通讯录好友，成员格长按可删除成员。
 */
class FriendsGridAdapter extends BaseAdapter {
	final GroupFriendsActivity activity;
	final Context context;
	final List items;

	FriendsGridAdapter(GroupFriendsActivity activity, Context context, List items) {
		this.activity = activity;
		this.context = context;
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
		}
		ImageView headView = (ImageView) convertView.findViewById(R.id.img_head);
		TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);
		// Tags the cell with its position so the single shared long-click listener can read which
		// cell it was called on.
		convertView.setTag(position);
		Object item = getItem(position);
		if (item instanceof Friend) {
			Friend friend = (Friend) item;
			nameView.setText(friend.getNickName());
			// The avatar URL is built from the uid with buildImageUrl, type 1.
			new AQuery(headView).id(headView).image(MiscUtils.buildImageUrl(1, friend.getUid()));
			// Both listeners are reset in each branch because a recycled cell may have been the
			// other kind of cell before.
			convertView.setOnClickListener(null);
			convertView.setOnLongClickListener(activity.longClickListener);
		} else {
			// The placeholder has no name, and the add icon replaces any avatar a recycled cell
			// was still showing.
			nameView.setText("");
			headView.setImageResource(R.drawable.group_add_friend);
			convertView.setOnLongClickListener(null);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.loadFriends();
				}
			});
		}
		return convertView;
	}
}
