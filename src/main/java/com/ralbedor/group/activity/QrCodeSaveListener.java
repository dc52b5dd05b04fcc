/*
 * Callback that, when the activity has a non-empty card path, captures the code view as a bitmap,
 * stores it under the user id and asks the media scanner to index that path.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.member.R;
import com.ralbedor.ui.Callback;
import com.ralbedor.util.code.QrCodeCache;

// 保存二维码添加Callback
class QrCodeSaveListener implements Callback {
	final SettingDimensionalCodeCardActivity activity;

	QrCodeSaveListener(SettingDimensionalCodeCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction() {
		if (this.activity.cardPath != null && !"".equals(this.activity.cardPath)) {
			Bitmap bm = this.activity.captureView(this.activity.codeBgView);
			QrCodeCache.saveBitmap(bm, MandalaApplication.userId);
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
							+ this.activity.cardPath));
			this.activity.sendBroadcast(intent);
		}
		// The success toast is shown whether or not the path check passed.
		ToastHelper.getInstance().showToast(this.activity,
				0, 0,
				this.activity.context.getString(R.string.strSetViewProfileSaveSus));
	}
}
