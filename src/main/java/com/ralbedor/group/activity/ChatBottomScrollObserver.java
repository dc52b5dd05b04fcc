/*
 * Keeps the chat list at its newest entry: each time the adapter's data changes, the list
 * selection moves to the adapter's count.
 */
package com.ralbedor.group.activity;

import android.database.DataSetObserver;

class ChatBottomScrollObserver extends DataSetObserver {

    final PrivateMessageActivity activity;

    ChatBottomScrollObserver(final PrivateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.chatList.setSelection(activity.chatAdapter.getCount());
        super.onChanged();
    }
}
