/*
 * Key listener for the code-entry screen that consumes no key: every event, Enter key-down
 * included, returns false and reaches the view's default handling.
 */
package com.ralbedor.group.activity;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener2 implements View.OnKeyListener {
	final SettingInputValidateRandomActivity activity;
	EnterKeyListener2(
			SettingInputValidateRandomActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public boolean onKey(View arg0, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
		}
		return false;
	}
}
