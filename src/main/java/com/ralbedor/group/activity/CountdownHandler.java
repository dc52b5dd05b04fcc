/*
 * Runs the countdown shown on getCodeButton: each what == 1 message lowers countdownSeconds by one
 * and relabels the button. When the count reaches zero the button is made clickable and focusable
 * again and countdownThread is told to stop.
 */
package com.ralbedor.group.activity;

import android.app.Activity;
import android.os.Message;

import com.ralbedor.activity.WeakActivityHandler;
import com.ralbedor.util.Logger;

/**
 * Counts the code-request wait down by one second per what == 1 message that CountdownThread posts
 * to countdownHandler.
 */
class CountdownHandler extends WeakActivityHandler {
	final SettingInputValidateRandomActivity activity;

	CountdownHandler(SettingInputValidateRandomActivity outer, Activity activity2) {
		super(activity2);
		activity = outer;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			// Starting from countdownSeconds 60, the first tick shows "(59s)", and the tick that
			// reaches 0 restores the plain label. The <= 0 test also covers ticks that arrive
			// after zero.
			activity.countdownSeconds--;
			if (activity.countdownSeconds <= 0) {
				activity.getCodeButton.requestFocus();
				activity.getCodeButton.setText("重新获取验证码");
				activity.getCodeButton.setClickable(true);
				activity.getCodeButton.setFocusable(true);
				activity.getCodeButton.invalidate();
				try {
					// Setting cancelled makes CountdownThread return at its next check instead of
					// posting more ticks; if countdownThread is null the assignment throws, and
					// the catch logs it under the activity's tag.
					activity.countdownThread.cancelled = true;
				} catch (Exception e) {
					Logger.error(
							activity.tag,
							"线程异常", e);
				}
			} else {
				activity.getCodeButton.setText("重新获取验证码("
						+ activity.countdownSeconds + "s)");
				activity.getCodeButton.invalidate();
			}
			break;

		}

	}
}
