/*
 * Pull handler for the reply list. Pull-down loads newer replies (mode 3, using the first item's
 * id), pull-up loads older ones (mode 2, using the last item's id), and either one loads the first
 * page (mode 1) when the list is empty or null.
 */
package com.ralbedor.group.activity;

import com.ralbedor.model.ReplyMsgItem;
import com.ralbedor.ui.XListView;

/**
 * 下拉取更新的回复（first_id），上拉取更早的回复（last_id）；列表为空时取第一页。
 */
class ReplyXListViewListener implements XListView.OnXListViewListener {
	final ReplyActivity activity;

	ReplyXListViewListener(ReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		if (activity.replyList != null && activity.replyList.size() > 0) {
			// The first item's id is the newest point the list has.
			activity.loadReplies(3, ((ReplyMsgItem) activity.replyList.get(0)).getId());
		} else {
			activity.loadReplies(1, null);
		}
	}

	@Override
	public void onLoadMore() {
		if (activity.replyList != null && activity.replyList.size() > 0) {
			// With 20 replies, last is 19, the oldest item.
			int last = activity.replyList.size() - 1;
			activity.loadReplies(2, ((ReplyMsgItem) activity.replyList.get(last)).getId());
		} else {
			activity.loadReplies(1, null);
		}
	}
}
