/*
 * Runs on the UI thread for each message 1 from CountdownThread, lowering the page's countdown and
 * relabelling getCodeButton; at zero it stops the thread and makes the button clickable again.
 */
package com.ralbedor.activity;

import android.app.Activity;
import android.os.Message;

/**
 * 读秒消息：每个消息1减一秒，在按钮上显示剩余秒数；到0时按钮可以重新获取验证码，读秒线程停止
 */
final class CheckCodeCountdownHandler extends WeakActivityHandler {
	final CheckCodePageActivity activity;

	CheckCodeCountdownHandler(CheckCodePageActivity activity, Activity parent) {
		super(parent);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1) {
			return;
		}
		activity.countdown--;
		// Example: countdown 1 drops to 0 here and ends the ticking, while countdown 5 drops to 4
		// and the button shows 4s.
		if (activity.countdown <= 0) {
			activity.countdownTimer.stopped = true;
			activity.getCodeButton.setText("重新获取验证码");
			activity.getCodeButton.setClickable(true);
			activity.getCodeButton.setFocusable(true);
		} else {
			activity.getCodeButton.setText("重新获取验证码(" + activity.countdown + "s)");
		}
		activity.getCodeButton.invalidate();
	}
}
