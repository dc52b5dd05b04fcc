/*
 * Key listener on the password field that submits the password when Enter is pressed.
 */
package com.ralbedor.group.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * 回车提交密码。
 */
class PasswordKeyListener implements View.OnKeyListener {
	final GroupForgetPwdActivity activity;

	PasswordKeyListener(GroupForgetPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only ACTION_DOWN submits, so one press does not submit again on key up; returning true
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.submitPassword();
			return true;
		}
		return false;
	}
}
