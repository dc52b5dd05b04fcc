/*
 * Binds the activity's groupList to rows of avatar and name, reusing row views through a
 * GroupViewHolder kept in each row's tag. Because the adapter reads the list directly, changes to
 * groupList show only after notifyDataSetChanged.
 */
package com.ralbedor.group.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbedor.member.R;
import com.ralbedor.model.GroupInfo;

class GroupListAdapter extends BaseAdapter {

	final SettingOwnGroupsActivity activity;
	
	GroupListAdapter(SettingOwnGroupsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return activity.groupList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns no item; getView reads activity.groupList by position instead.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupInfo member = (GroupInfo) activity.groupList.get(position);
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder(this);
			convertView = View.inflate(activity, R.layout.item_group3, null);
			holder.headView = (ImageView) convertView.findViewById(R.id.head);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		holder.nameView.setText(member.getGroupName());
		activity.imageLoader.displayImage(member.getHeadUrl(), holder.headView, 0);
		// A new listener is set on each bind so a recycled row opens the group it currently shows,
		// not the one it was first inflated for.
		holder.headView.setOnClickListener(new GroupItemClickListener(this, member));
		return convertView;
	}
}
