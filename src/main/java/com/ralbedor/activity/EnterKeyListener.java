/*
 * Key listener on the phone field: pressing Enter while enterEnabled is true scrolls LoginActivity
 * to the top and submits the phone number.
 */
package com.ralbedor.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * 手机号输入框按下回车时提交手机号登录
 */
final class EnterKeyListener implements View.OnKeyListener {
	final LoginActivity activity;

	EnterKeyListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Matching only ACTION_DOWN submits once per press, since the key-up comes as a separate
		// event.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && activity.enterEnabled) {
			activity.scrollToTop();
			activity.submitPhone();
			return true;
		}
		return false;
	}
}
