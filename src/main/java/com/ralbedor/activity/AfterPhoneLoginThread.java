/*
 * Off the UI thread, waits one second, then posts to the UI thread to finish every login screen in
 * the static LoginActivity.activityStack and empty that stack.
 */
package com.ralbedor.activity;

import android.app.Activity;

import com.ralbedor.util.Logger;

/**
 * 手机号登录成功、首页已打开后，稍等片刻关闭打开过的登录页
 */
final class AfterPhoneLoginThread extends Thread {
	final LoginActivity activity;

	AfterPhoneLoginThread(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// An interrupted sleep is only logged; the login screens are still closed after it.
			Logger.error(activity.tag, "线程异常", e);
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (Object login : LoginActivity.activityStack) {
					((Activity) login).finish();
				}
				LoginActivity.activityStack.clear();
			}
		});
	}
}
