/*
 * Finishes a member message list load: it closes both list indicators, then creates the adapter on
 * the first success or refreshes it after that.
 */
package com.ralbedor.group.activity;

import com.ralbedor.adapter.MessageAdapter;
import com.ralbedor.group.ui.messageLayout.PageType;
import com.ralbedor.net.BaseFeedTask;

/**
 * 成员消息列表的加载：完成后收起下拉/上拉，首次建立列表适配器，之后只刷新。
 */
class MemberMsgTask extends BaseFeedTask {
	final GroupMemberMsgActivity activity;

	MemberMsgTask(GroupMemberMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished(boolean success) {
		// Both indicators stop on every finish, failed or not, so no spinner is left running.
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
		if (success) {
			// The adapter is created once and later loads only notify it, so the list keeps its
			// scroll position.
			if (activity.adapter == null) {
				activity.adapter = new MessageAdapter(context, true);
				activity.adapter.setLayoutMode(PageType.MEMBER);
				activity.listView.setAdapter(activity.adapter);
			} else {
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
