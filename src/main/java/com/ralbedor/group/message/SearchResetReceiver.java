/*
 * On a close event, clears the host's isCreate flag and then calls initHandler on the host
 * fragment.
 */
package com.ralbedor.group.message;

import com.ralbedor.broadcastReceiver.CloseListener;

class SearchResetReceiver implements CloseListener {

    private final MessageListFragment host;

    SearchResetReceiver(MessageListFragment host) {
        this.host = host;
    }

    @Override
    public void onClose() {
        host.isCreate = false;
        host.initHandler();
    }
}
