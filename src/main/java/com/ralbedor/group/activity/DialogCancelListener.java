/*
 * Turns a dialog cancel into a call of the registered CancelCallback on the main thread, 500 ms
 * later, through the handler it owns.
 */
package com.ralbedor.group.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

class DialogCancelListener implements DialogInterface.OnCancelListener {

	CancelCallback callback;

	private Handler handler = new DialogCancelHandler(this, Looper.getMainLooper());

	public void setCallback(CancelCallback cb) {
		callback = cb;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancel that happens before setCallback queues nothing and is lost.
		if (callback != null) 
			handler.sendMessageDelayed(handler.obtainMessage(), 500L);
	}

}
