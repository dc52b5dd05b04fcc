/*
 * Callback that sets the activity's share flag to true and only then calls uploadShareCode.
 */
package com.ralbedor.group.activity;

import com.ralbedor.ui.Callback;

// 开启二维码分享后的监听器
class QrCodeEnableListener implements Callback {
	final SettingDimensionalCodeCardActivity activity;

	QrCodeEnableListener(SettingDimensionalCodeCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction() {
		this.activity.shareFlag = true;
		this.activity.uploadShareCode();
	}
}
