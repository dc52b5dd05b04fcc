/*
 * Drives the chat list's pull gestures: a pull-down refresh only stops the refresh indicator, and
 * a pull-up loads messages older than the first one shown, using mode 2 of loadMessages.
 */
package com.ralbedor.group.activity;

import com.ralbedor.model.ChatMessage;
import com.ralbedor.ui.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

class ChatRefreshListener implements XListView.OnXListViewListener {

	final PrivateMessageActivity activity;

	ChatRefreshListener(final PrivateMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		// 停止刷新
		activity.chatList.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// 上拉加载，拉去之前的聊天记录
		if (activity.messageList != null && activity.messageList.size() > 0) {
			// Nothing is requested on an empty list, since there is no first id to page back from;
			// hh is the 12-hour field, so 14:05:09 prints as 02:05:09.
			SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss");
			String time = tempDate.format(new Date());
			activity.chatList.setRefreshTime(time);
			String firstMessageId = ((ChatMessage) activity.messageList.get(0)).getMessageId();
			activity.loadMessages(2, firstMessageId, activity.peerUid);
		}
	}
}
