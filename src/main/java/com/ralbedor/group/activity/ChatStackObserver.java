/*
 * Makes the chat list stack from the bottom whenever the adapter data changes, so a short list
 * sits at the bottom of the view.
 */
package com.ralbedor.group.activity;

import android.database.DataSetObserver;

class ChatStackObserver extends DataSetObserver {

	final PrivateMessageActivity activity;
	
	ChatStackObserver(final PrivateMessageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onChanged() {
		activity.chatList.setStackFromBottom(true);
		super.onChanged();
	}
}
