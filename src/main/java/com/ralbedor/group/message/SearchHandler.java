/*
 * Handles every message, whatever it holds, by reloading the message list of its
 * MessageListFragment.
 */
package com.ralbedor.group.message;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler {

    private final MessageListFragment host;

    SearchHandler(MessageListFragment host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        host.requestMsgList();
    }
}
