/*
 * On any message, sends the recording at recordPath through sendMessage with "2" and pendingCount
 * as text, then clears recordPath so the same path is not sent again.
 */
package com.ralbedor.group.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Public API: Not.
 * 
 */
class PrivateMessageHandler extends Handler {
	
	final PrivateMessageActivity activity;

    PrivateMessageHandler(final PrivateMessageActivity activity) {
    	this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		activity.sendMessage("2",activity.recordPath,String.valueOf(activity.pendingCount));
		activity.recordPath = null;
	}
}
