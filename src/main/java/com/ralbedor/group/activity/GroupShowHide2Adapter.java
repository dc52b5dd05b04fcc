/*
 * List adapter for groups where each row shows a name and an image, recycling rows through a
 * GroupHolder2 kept in the view's tag. Images are loaded through the activity's groupAdapter, and
 * every row gets a touch listener that only logs.
 */
package com.ralbedor.group.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbedor.member.R;
import com.ralbedor.model.GroupInfo;

import java.util.List;

class GroupShowHide2Adapter extends BaseAdapter {
	final SettingGroupShowOrHide2Activity activity;
	private List items;

	public GroupShowHide2Adapter(SettingGroupShowOrHide2Activity activity, List all) {
		this.activity = activity;
		this.items = all;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupHolder2 holder = null;
		// A recycled view carries the holder set below, so its tag can be cast directly.
		if (convertView != null) {
			holder = (GroupHolder2) convertView.getTag();
		} else {
			holder = new GroupHolder2(GroupShowHide2Adapter.this);
			convertView = View.inflate(this.activity, R.layout.item_group2, null);
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			TextView txt = (TextView) convertView.findViewById(R.id.text);
			holder.image = img;
			holder.label = txt;
			convertView.setTag(holder);
		}
		GroupInfo info = (GroupInfo) items.get(position);
		holder.label.setText(info.getName());
		this.activity.groupAdapter.display(info.getImageUrl(), holder.image, 0);
		// A new listener replaces the previous one each time the row is bound.
		convertView.setOnTouchListener(new TouchLogListener(GroupShowHide2Adapter.this));
		return convertView;
	}
}
