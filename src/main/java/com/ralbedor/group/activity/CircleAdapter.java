/*
 * Grid adapter for the groups that can be picked. Each cell shows the group's alias and image,
 * plus a checked or unchecked icon taken from the activity's selection state. Touches on a cell go
 * to a GridItemTouchListener bound to that position.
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
import com.ralbedor.model.Account;

import java.util.List;

/**
 * 转发到其他圈子的圈子格子：头像和圈名，点一下选中或取消（见 GridItemTouchListener）。
 */
class CircleAdapter extends BaseAdapter {
	final AddFriendActivity activity;
	final Context context;
	final List circles;

	CircleAdapter(AddFriendActivity activity, Context context, List circles) {
		this.activity = activity;
		this.context = context;
		this.circles = circles;
	}

	@Override
	public int getCount() {
		return circles.size();
	}

	@Override
	public Object getItem(int position) {
		return circles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell when the grid offers one and inflates a new one otherwise.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_add_group, null);
		}
		Account circle = (Account) getItem(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(circle.getAlias());
		// AQuery loads the image into img_head, using the group's hashed key as the image source.
		new AQuery(convertView).id(R.id.img_head).image(circle.getHashedKey());
		ImageView checkedView = (ImageView) convertView.findViewById(R.id.iv_checked);
		ImageView uncheckedView = (ImageView) convertView.findViewById(R.id.iv_unchecked);
		// Selection is read fresh from the activity on every bind, so a recycled cell never keeps
		// a stale check mark.
		boolean selected = activity.isSelected(circle);
		checkedView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		uncheckedView.setVisibility(selected ? View.GONE : View.VISIBLE);
		// A new touch listener replaces the one from the cell's previous position, so it acts on
		// this position and on these two icons.
		convertView.setOnTouchListener(new GridItemTouchListener(this, position, checkedView,
				uncheckedView));
		return convertView;
	}
}
