/*
 * Binds the own-index activity's groupList to rows of avatar and name, reusing row views through a
 * MemberViewHolder kept in each row's tag. Avatars load through AQuery, with a cached default
 * group image preset on the view until the download arrives.
 */
package com.ralbedor.group.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.ralbedor.member.R;
import com.ralbedor.model.GroupInfo;

class MemberListAdapter2 extends BaseAdapter {

	final SettingOwnIndexActivity activity;

	MemberListAdapter2(SettingOwnIndexActivity activity) {
		this.activity = activity;

	}

	@Override
	public int getCount() {
		return activity.groupList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns no item; rows are read from groupList by position in getView.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		GroupInfo member = (GroupInfo) activity.groupList.get(arg0);

		MemberViewHolder holder = null;
		if (convertView == null) {
			holder = new MemberViewHolder(this);
			convertView = View.inflate(activity, R.layout.item_group3, null);
			holder.headView = (ImageView) convertView.findViewById(R.id.head);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);

		} else {
			holder = (MemberViewHolder) convertView.getTag();
		}

		holder.nameView.setText(member.getGroupName());
		Bitmap bitmapDef = activity.viewFinder.getCachedImage(R.drawable.default_group);
		ImageOptions options = new ImageOptions();
		options.preset = bitmapDef;
		// fileCache false keeps downloaded avatars out of AQuery's file cache.
		options.fileCache = false;
		options.animation = -1;

		options.policy = 97612893;
		AQuery mViewFinder;
		// A fresh AQuery bound to the avatar view is built on every bind, and the click listener
		// is replaced so a recycled row opens the group it now shows.
		mViewFinder = new AQuery(holder.headView);
		mViewFinder.id(holder.headView).image(member.getHeadUrl(), options);
		holder.headView.setOnClickListener(new MemberItemClickListener(this,
				member));
		return convertView;
	}
}
