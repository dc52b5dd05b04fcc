/*
 * Timer task that asks the private-message activity for messages newer than the last one it holds,
 * using mode 3 of loadMessages.
 */
package com.ralbedor.group.activity;

import com.ralbedor.model.ChatMessage;

import java.util.List;
import java.util.TimerTask;

class ChatPollTask extends TimerTask {

	final PrivateMessageActivity activity;

	ChatPollTask(final PrivateMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.messageList != null) {
			int msgCount = activity.messageList.size();
			// The newest message is the last list element, so its id is the cursor; an emptied
			// list falls back to the saved lastMessageId, and with neither, null is passed.
			if (msgCount > 0) {
				List list = activity.messageList;
				String lastMsgId = ((ChatMessage) list.get(msgCount - 1)).getMessageId();
				activity.loadMessages(3, lastMsgId, activity.peerUid);
			} else {
				if (activity.listCleared && activity.lastMessageId != null && !"".equals(activity.lastMessageId)) {
					activity.loadMessages(3, activity.lastMessageId, activity.peerUid);
				} else {
					activity.loadMessages(3, null, activity.peerUid);
				}
			}
		}
	}
}
