/*
 * Passes item additions and changes from the chat data store on to the chat list by asking the
 * adapter to redraw.
 */
package com.ralbedor.group.activity;

import com.ralbedor.util.data.ItemChangeListener;

class ChatDataChangeListener implements ItemChangeListener {

	final PrivateMessageActivity activity;

	ChatDataChangeListener(final PrivateMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemAdded(int key) {
		// Negative keys are ignored, and events that arrive before the adapter exists are dropped.
		if (key >= 0) {
			if (activity.chatAdapter != null) {
				activity.chatAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemChanged(int key) {
		if (key >= 0) {
			if (activity.chatAdapter != null) {
				activity.chatAdapter.notifyDataSetChanged();
			}
		}
	}
}
