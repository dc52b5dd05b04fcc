/*
 * Builds the pages of a group gallery, where each list entry is itself a list of groups for one
 * page. Grid mode fills one row layout sized to the activity's show dimensions; the other mode
 * fills two rows of four sized to its hide dimensions. Every filled slot gets a sized icon, a
 * name, and a long-click listener that starts a drag toward the other gallery.
 */
package com.ralbedor.group.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbedor.member.R;
import com.ralbedor.model.GroupInfo;

import java.util.List;

class GroupGalleryAdapter extends BaseAdapter {
	final SettingGroupShowOrHideActivity activity;
	private List items;
	private boolean showAsGrid;
	private int cellWidth;
	private int cellHeight;

	public GroupGalleryAdapter(SettingGroupShowOrHideActivity activity, List all, boolean isSetGrid) {
		this.activity = activity;
		this.items = all;
		this.showAsGrid = isSetGrid;
		// Icons are sized to this background bitmap's pixel width and height, read once here.
		BitmapDrawable mPhoto = (BitmapDrawable) this.activity.getResources()
				.getDrawable(R.drawable.set_own_group_head_bg);
		cellWidth = mPhoto.getBitmap().getWidth();
		cellHeight = mPhoto.getBitmap().getHeight();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed by position; callers get null and id 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout v = null;
		if (showAsGrid) {
			// A fresh layout is inflated on every call; convertView is not reused.
			v = (LinearLayout) View.inflate(this.activity, R.layout.item_group, null);

			LinearLayout linearLayout = (LinearLayout) v.getChildAt(0);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout
					.getLayoutParams();
			layoutParams.width = this.activity.showWidth;
			layoutParams.height = this.activity.showHeight;
			linearLayout.setLayoutParams(layoutParams);

			// Each page entry must be a List of GroupInfo, and the layout must have at least as
			// many slots as the page has groups.
			List<GroupInfo> ingroups = (List<GroupInfo>) items.get(position);
			for (int i = 0; i < ingroups.size(); i++) {
				GroupInfo groupInfo = ingroups.get(i);
				LinearLayout item = (LinearLayout) linearLayout.getChildAt(i);
				ImageView icon = (ImageView) item.getChildAt(0);
				LinearLayout.LayoutParams iconMp = (LinearLayout.LayoutParams) icon
						.getLayoutParams();
				iconMp.width = cellWidth;
				iconMp.height = cellHeight;
				icon.setLayoutParams(iconMp);

				TextView label = (TextView) item.getChildAt(1);
				this.activity.imageLoader.show(groupInfo.getImageUrl(), icon, 0);
				label.setSingleLine(true);
				label.setText(groupInfo.getName());
				// Only slots that receive a group are set visible; the rest keep the visibility
				// the layout gives them.
				item.setVisibility(View.VISIBLE);
				// The slot index i, not the page position, goes to the listener, which derives the
				// column from it.
				icon.setOnLongClickListener(new GroupLongClickListener(this.activity, i,
						groupInfo, true));
			}
		} else {
			v = (LinearLayout) View.inflate(this.activity, R.layout.item_groups, null);
			LinearLayout linearLayout = (LinearLayout) v.getChildAt(0);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout
					.getLayoutParams();
			layoutParams.width = this.activity.hideWidth;
			layoutParams.height = this.activity.hideHeight;
			linearLayout.setLayoutParams(layoutParams);

			LinearLayout firstRow = (LinearLayout) linearLayout
					.findViewById(R.id.group_row1);
			LinearLayout secondRow = (LinearLayout) linearLayout
					.findViewById(R.id.group_row2);

			List<GroupInfo> ingroups = (List<GroupInfo>) items.get(position);
			for (int i = 0; i < ingroups.size(); i++) {
				GroupInfo groupInfo = ingroups.get(i);
				LinearLayout item = null;
				// Slots 0 to 3 sit in the first row and 4 onward in the second: i = 6 uses child 2
				// of the second row.
				if (i < 4) {
					item = (LinearLayout) firstRow.getChildAt(i);
				} else {
					item = (LinearLayout) secondRow.getChildAt(i - 4);
				}
				ImageView icon = (ImageView) item.getChildAt(0);
				LinearLayout.LayoutParams iconMp = (LinearLayout.LayoutParams) icon
						.getLayoutParams();
				iconMp.width = cellWidth;
				iconMp.height = cellHeight;
				icon.setLayoutParams(iconMp);
				TextView label = (TextView) item.getChildAt(1);
				this.activity.imageLoader.show(groupInfo.getImageUrl(), icon, 0);
				label.setText(groupInfo.getName());
				item.setVisibility(View.VISIBLE);
				icon.setOnLongClickListener(new GroupLongClickListener(this.activity, i,
						groupInfo, false));
			}
		}
		return v;
	}
}
