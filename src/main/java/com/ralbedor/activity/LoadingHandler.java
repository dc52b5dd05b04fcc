package com.ralbedor.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ralbedor.group.activity.GroupIndexActivity;

/**
 * 欢迎页的跳转：消息1表示欢迎页显示完毕，消息2带来自动登录的结果（obj 为 Boolean）。
 * 两者都到了（或者没有发起登录）才离开欢迎页：登录成功进入首页，否则进入登录页。
 */
final class LoadingHandler extends Handler {
	/**
	 * Waits for two events before leaving the splash screen: message 1 marks the splash as done
	 * and message 2 carries the auto-login outcome. The next screen opens only once the needed
	 * ones have arrived.
	 */
	final LoadingPageActivity activity;
	boolean splashDone = false;
	Boolean loginSuccess = null;

	LoadingHandler(LoadingPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			splashDone = true;
		} else if (msg.what == 2) {
			loginSuccess = (Boolean) msg.obj;
		}
		// A login answer that arrives first is stored and acted on when message 1 comes;
		// isFinishing prevents a second screen from opening.
		if (!splashDone || activity.isFinishing()) {
			return;
		}
		if (!activity.loginPending) {
			openNext(false);
		} else if (loginSuccess != null) {
			openNext(loginSuccess);
		}
	}

	private void openNext(boolean loggedIn) {
		Intent intent = new Intent(activity, loggedIn ? GroupIndexActivity.class : LoginActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
