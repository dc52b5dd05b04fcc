/*
 * Supplies the rows of the invite page's friend list. Each row shows a friend's head image and
 * nickname and has a select button that starts a share request for that friend. Rows are reused
 * through a FriendViewHolder kept as the view's tag, and every bind gives the select button a new
 * FriendSelectClickListener for that row's Friend.
 */
package com.ralbedor.group.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbedor.member.R;
import com.ralbedor.model.Friend;
import com.ralbedor.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

class FriendListAdapter extends BaseAdapter {

	/**
	 * FriendSelectClickListener reads and writes the invite page's request, dialog and share
	 * intent through this field.
	 */
	final InviteFriendPageActivity activity;
	// 数据源
	private List friendList;
	/**
	 * Used to inflate rows and build the image loader, and by FriendSelectClickListener for its
	 * toast and wait dialog.
	 */
	Context context;
	private ImageLoader imageLoader;

	public FriendListAdapter(final InviteFriendPageActivity activity, Context context, ArrayList data) {
		this.activity = activity;
		this.context = context;
		imageLoader = new ImageLoader(context);
		// A null list becomes an empty one, so getCount returns 0 instead of failing; a non-null
		// list is kept by reference.
		if (data == null) {
			this.friendList = new ArrayList();
		} else {
			this.friendList = data;
		}
	}

	@Override
	public int getCount() {
		int cnt = 0;
		cnt = this.friendList.size();
		return cnt;
	}

	@Override
	public Object getItem(int position) {
		Object item = this.friendList.get(position);
		return item;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder;
		Friend friend;
		friend = (Friend) friendList.get(position);

		if (convertView == null) {
			holder = new FriendViewHolder(this);
			convertView = View.inflate(context, R.layout.item_friends, null);
			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}

		//获取当前item中布局中的UI组件对象
		holder.headImage = (ImageView) convertView.findViewById(R.id.img_head);
		holder.nickView = (TextView) convertView.findViewById(R.id.contact_item_nick);
		holder.selectView = (RelativeLayout) convertView.findViewById(R.id.contact_item_select_bt);

		imageLoader.display(friend.getHead(), holder.headImage, 8);
		holder.nickView.setText(friend.getNickName());
		// A new listener on each bind ties the button to the friend now shown in a reused row
		// instead of the row's previous friend.
		holder.selectView.setOnClickListener(new FriendSelectClickListener(this, friend));
		return convertView;
	}

}
