/*
 * Counts down from 60 seconds in 1-second ticks, showing the remaining seconds in the activity's
 * countdown field and on the get-code button.
 */
package com.ralbedor.group.activity;

import android.os.CountDownTimer;

/**
 * 验证码 60 秒有效：倒计时显示在获取按钮上，到时后验证码过期，可以重新获取。
 */
class CheckCodeCountdown extends CountDownTimer {
	final GroupSettingCheckCodeActivity activity;

	CheckCodeCountdown(GroupSettingCheckCodeActivity activity) {
		super(60 * 1000, 1000);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 59 999 ms left shows as 59.
		activity.countdown = (int) (millisUntilFinished / 1000);
		activity.getCodeButton.setText("重新获取验证码(" + activity.countdown + "s)");
	}

	@Override
	public void onFinish() {
		// A countdown of 0 marks the code as expired.
		activity.countdown = 0;
		activity.getCodeButton.setText("重新获取验证码");
	}
}
