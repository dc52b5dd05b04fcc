/*
 * Main-looper handler that runs the owning listener's current callback whenever the delayed
 * message arrives, whatever the message holds.
 */
package com.ralbedor.group.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DialogCancelHandler extends Handler {

	final DialogCancelListener owner;
	
	DialogCancelHandler(DialogCancelListener owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.callback.onDismiss();
	}
}
