/*
 * On an open event, clears the host's isCreate flag and then calls initHandler on the host
 * fragment.
 */
package com.ralbedor.group.message;

import com.ralbedor.broadcastReceiver.OpenListener;

class SearchResetListener implements OpenListener {

    private final MessageListFragment host;

    SearchResetListener(MessageListFragment host) {
        this.host = host;
    }

    @Override
    public void onOpen() {
        host.isCreate = false;
        host.initHandler();
    }

};
