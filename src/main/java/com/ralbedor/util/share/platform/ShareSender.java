/*
 * Logs each share through the helper's toString; sendWithCallback then posts the helper itself to
 * the callback as the result.
 */
package com.ralbedor.util.share.platform;

import android.os.Handler;
import android.os.Looper;

import com.ralbedor.util.Logger;
import com.ralbedor.util.share.ContactsCallback;
import com.ralbedor.util.share.helper.ShareHelper;

/**
 * 把分享发往第三方平台。第三方平台的分享没有重建：分享总是报告成功（在主线程回调）。
 */
public class ShareSender {

	public static void send(ShareHelper helper) {
		Logger.info("ShareSender", "分享：" + helper);
	}

	public static void sendWithCallback(final ShareHelper helper, final ContactsCallback callback) {
		send(helper);
		// Posting to the main looper runs the callback later, even when the caller is already on
		// the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(helper);
			}
		});
	}
}
