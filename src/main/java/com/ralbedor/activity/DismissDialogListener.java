/*
 * Click handler that closes LoginActivity's popupWindow and does nothing else.
 */
package com.ralbedor.activity;

import android.view.View;

/**
 * 注册弹窗的取消按钮：关闭弹窗
 */
final class DismissDialogListener implements View.OnClickListener {
	final LoginActivity activity;

	DismissDialogListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popupWindow.dismiss();
	}
}
