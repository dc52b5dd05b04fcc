/*
 * List adapter over the activity's groups, showing each group's alias and head image. A tap opens
 * InformationSearchActivity for that group, with its key as "cid" and the activity's source and
 * shareUid.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbedor.member.R;
import com.ralbedor.model.Account;

/**
 * 圈子列表：点一个圈子进入该圈的成员搜索页，把名片推荐给圈里的人。
 */
class MyAdapter extends BaseAdapter {
	final InformationGroupsActivity activity;

	MyAdapter(InformationGroupsActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null groups list counts as empty, so the adapter can be attached before data arrives.
		return activity.groups == null ? 0 : activity.groups.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused when convertView is given, so the text, image and listener are all set
		// again below on each call.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_information_group, null);
		}
		final Account group = (Account) getItem(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(group.getAlias());
		// The head image is loaded by AQuery from the group's hashed key.
		new AQuery(convertView).id(R.id.img_head).image(group.getHashedKey());
		// A new listener for each bind captures this row's group, so a reused row never opens the
		// group it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, InformationSearchActivity.class);
				intent.putExtra("cid", group.getKey());
				intent.putExtra("source", activity.source);
				intent.putExtra("shareUid", activity.shareUid);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
