/*
 * Key listener on the code field: Enter scrolls CheckCodePageActivity to the top and submits the
 * code, and other keys pass through unconsumed.
 */
package com.ralbedor.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * 验证码输入框按下回车时提交验证码
 */
final class EnterKeyListener2 implements View.OnKeyListener {
	final CheckCodePageActivity activity;

	EnterKeyListener2(CheckCodePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.scrollToTop();
			activity.submitCode();
			return true;
		}
		return false;
	}
}
