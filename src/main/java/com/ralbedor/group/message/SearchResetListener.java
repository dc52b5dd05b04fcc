package com.ralbedor.group.message;

import com.ralbedor.broadcastReceiver.CloseListener;

class SearchResetListener implements CloseListener {

    private final MessageListFragment host;

    SearchResetListener(MessageListFragment host) {
        this.host = host;
    }

    @Override
    public void onClose() {
        // isCreate is cleared before initHandler runs.
        host.isCreate = false;
        host.initHandler();
    }

};
