/*
 * Adapter for recommended groups. Each row shows the group's image, name and owner nickname. An
 * "Apply" button opens the reason dialog for that group id. Groups with flag 333 show "Applied"
 * with the button turned off.
 */
package com.ralbedor.group.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbedor.member.R;
import com.ralbedor.model.GroupInfo2;

/**
 * 推荐圈子列表：圈头像、圈名和圈主昵称；点"申请"填写理由后申请加入，已申请（flag 333）的不能再点。
 */
class RecommendGroupAdapter extends BaseAdapter {
	final RecommendGroupActivity activity;

	RecommendGroupAdapter(RecommendGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// There is no null check here, so activity.groups must exist before this adapter is
		// attached.
		return activity.groups.size();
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
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_recommend_group, null);
		}
		final GroupInfo2 group = (GroupInfo2) getItem(position);
		// The image is loaded into the reused row's head view each time, so a recycled row does
		// not keep the old picture.
		activity.imageLoader.displayImage(group.getGroupImg(),
				(ImageView) convertView.findViewById(R.id.img_head), 0);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(group.getGroupName());
		((TextView) convertView.findViewById(R.id.tv_info)).setText(group.getGroupMemberNickName());
		TextView applyButton = (TextView) convertView.findViewById(R.id.bt_apply);
		// Flag 333 marks a group already applied to: the button is disabled and its listener
		// removed.
		if (group.getFlag() == 333) {
			applyButton.setText("已申请");
			applyButton.setEnabled(false);
			// The listener is cleared because rows are reused; a row that once showed an open
			// group would otherwise keep its old click.
			applyButton.setOnClickListener(null);
		} else {
			applyButton.setText("申请");
			// Enabled again on purpose, since a reused row may come in disabled.
			applyButton.setEnabled(true);
			applyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The group id captured for this row goes to the reason dialog.
					activity.showApplyReasonDialog(group.getGroupId());
				}
			});
		}
		return convertView;
	}
}
