/*
 * After a code login, stops the countdown, waits one second, then on the UI thread finishes every
 * stacked login screen and this code page itself.
 */
package com.ralbedor.activity;

import android.app.Activity;

import com.ralbedor.util.Logger;

/**
 * 验证码登录或注册成功、首页已打开后：停止读秒，稍等片刻关闭验证码页和打开过的登录页
 */
final class CheckCodeTaskThread extends Thread {
	final CheckCodePageActivity activity;

	CheckCodeTaskThread(CheckCodePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Setting stopped first means CountdownThread sends no more tick messages to a page that
		// is about to close.
		if (activity.countdownTimer != null) {
			activity.countdownTimer.stopped = true;
		}
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			Logger.error(activity.tag, "线程异常", e);
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (Object login : LoginActivity.activityStack) {
					((Activity) login).finish();
				}
				LoginActivity.activityStack.clear();
				activity.finished = true;
				activity.finish();
			}
		});
	}
}
