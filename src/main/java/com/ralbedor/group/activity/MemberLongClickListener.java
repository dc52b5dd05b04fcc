/*
 * Long-press handler on a member cell of the group member page. For a level "9" viewer it asks for
 * confirmation and then removes that member. The view's tag must hold the member's position in the
 * adapter.
 */
package com.ralbedor.group.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.ralbedor.model.Friend;

/**
 * 圈主长按成员格子：确认后把该成员移出本圈（格子的 tag 是它在列表中的位置）。
 */
class MemberLongClickListener implements View.OnLongClickListener {
	final GroupFriendsActivity activity;

	MemberLongClickListener(GroupFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		// The tag is unboxed as an Integer, so a cell without an integer tag fails here.
		final int index = (Integer) v.getTag();
		final Friend friend = (Friend) activity.adapter.getItem(index);
		// 只有圈主可以删除成员，且不能删除自己
		if (!"9".equals(activity.level) || friend.getUid().equals(activity.userId)) {
			// Returning false leaves the press unhandled when the viewer is not level "9" or the
			// member is the viewer.
			return false;
		}
		new AlertDialog.Builder(activity)
				.setMessage("是否将" + friend.getNickName() + "移出本圈")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The position captured at press time is passed to removeMember together
						// with the uid.
						activity.removeMember(friend.getUid(), index);
					}
				})
				.setNegativeButton("取消", null)
				.show();
		return true;
	}
}
