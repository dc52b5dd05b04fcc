/*
 * Carries a reply id and its list index. On click it closes the activity's delete dialog and then
 * asks the activity to delete that reply.
 */
package com.ralbedor.group.activity;

import android.view.View;

/**
 * 确认删除这条回复。
 */
class DeleteReplyClickListener implements View.OnClickListener {
	final ReplyActivity activity;
	final String replyId;
	final int index;

	DeleteReplyClickListener(ReplyActivity activity, String replyId, int index) {
		this.activity = activity;
		this.replyId = replyId;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		activity.deleteDialog.dismiss();
		activity.deleteReply(replyId, index);
	}
}
