/*
 * Opens RulesActivity from the registration popup with requestCodeOne, setting popupVariant first
 * so that it is already true when the result comes back.
 */
package com.ralbedor.activity;

import android.content.Intent;
import android.view.View;

/**
 * 注册弹窗里的隐私权规则链接：打开规则页，返回后弹窗显示第二段说明
 */
final class RulesClickListener implements View.OnClickListener {
	final LoginActivity activity;

	RulesClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popupVariant = true;
		activity.startActivityForResult(new Intent(activity, RulesActivity.class), activity.requestCodeOne);
	}
}
