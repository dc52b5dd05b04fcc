package com.ralbedor.adapter;

import android.view.View;

import com.ralbedor.model.ChatMessage;

/**
 * Asks the activity to delete the chosen message (its id and position), then closes the popup.
 */
class PopupItemClickListener  implements  View.OnClickListener {
	final MessageViewHolder popup;

	PopupItemClickListener(MessageViewHolder holder) {
		popup = holder;
	}
    @Override
    public void onClick(View v) {
		// The bounds check guards against the shared message list shrinking after the popup was
		// opened.
		if (popup.adapter.activity != null
				&& popup.position < MessageAdapter2.messages.size()) {

			String messageId = ((ChatMessage) MessageAdapter2.messages
					.get(popup.position)).getId();
			popup.adapter.activity.deleteMessage(messageId,
					String.valueOf(popup.position));
		}
		// The popup is dismissed even when no selection is sent.
		popup.adapter.popupMenu.dismiss();
	}
};
