/*
 * Admin option in the share popup: closes the popup and toggles the topic's pinned state.
 */
package com.ralbedor.group.activity;

import android.view.View;

import com.ralbedor.ui.ViewClickCallback;

/**
 * 管理员选项：置顶，已置顶（标题 "1"）的取消置顶。
 */
class ReportOptionListener implements ViewClickCallback {
	final ReplyActivity activity;

	ReportOptionListener(ReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.sharePopup.dismiss();
		// A title of "1" marks a pinned topic, so setTop gets true to unpin it and false to pin
		// it.
		activity.setTop("1".equals(activity.topic.getTitle()));
	}
}
