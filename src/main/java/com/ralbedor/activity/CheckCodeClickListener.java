/*
 * Click handler on the registration popup that dismisses it and opens CheckCodePageActivity,
 * passing LoginActivity's code, trimmed phone number, device id and send state as extras.
 */
package com.ralbedor.activity;

import android.content.Intent;
import android.view.View;

/**
 * 注册弹窗的"创建"按钮：关闭弹窗，带着登录应答里的验证码进入注册验证码页
 */
final class CheckCodeClickListener implements View.OnClickListener {
	final LoginActivity activity;

	CheckCodeClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popupWindow.dismiss();
		Intent intent = new Intent(activity, CheckCodePageActivity.class);
		intent.putExtra("smsCode", activity.smsCode);
		// Trimmed so that spaces typed around the number are not passed on.
		intent.putExtra("phone", activity.phoneEdit.getText().toString().trim());
		intent.putExtra("UUID", activity.deviceUuid);
		intent.putExtra("sended", activity.sended);
		intent.putExtra("reg", "1");
		activity.startActivity(intent);
	}
}
