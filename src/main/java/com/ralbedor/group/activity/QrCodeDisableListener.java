/*
 * Callback that sets the activity's share flag to false and only then calls uploadShareCode.
 */
package com.ralbedor.group.activity;

import com.ralbedor.ui.Callback;

// 关闭二维码分享后的监听器
class QrCodeDisableListener implements Callback {
	final SettingDimensionalCodeCardActivity activity;

	QrCodeDisableListener(SettingDimensionalCodeCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction() {
		this.activity.shareFlag = false;
		this.activity.uploadShareCode();
	}
}
