/*
 * Finishes the scanning activity on any broadcast it receives; which broadcasts arrive depends on
 * how it is registered.
 */
package com.ralbedor.group.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 关闭系统对话框（如按下 Home 键）时结束扫描页，释放相机。
 */
class CloseDialogReceiver extends BroadcastReceiver {
	final SMDimensionalCodeActivity activity;

	CloseDialogReceiver(SMDimensionalCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
