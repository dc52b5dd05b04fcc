/*
 * Background task that shows the agreement dialog and then spins until a result arrives; onResult
 * forwards the result to the search handler as a what=1 message.
 */
package com.ralbedor.group.activity;

import android.os.Message;

import com.ralbedor.util.BaseCallback;
import com.ralbedor.util.Logger;

class LoadTask extends BaseCallback {

	final AddressBookActivity activity;

	LoadTask(AddressBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object obj) {
		Logger.debug("异步加载线程", "获取到了");
		Message msg = new Message();
		msg.obj = obj;
		msg.what = 1;
		// Marking the task done is what lets the spin loop in run end once isDone reports it.
		done = true;
		activity.searchResultHandler.sendMessage(msg);
	}

	@Override
	public void run() {
		activity.showAgreementDialog();
		// 等待加载完成
		while (!isDone())
			;
	}

}
