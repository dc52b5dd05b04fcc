/*
 * Downloads the group QR image from qrUrl on a background thread and saves it through the
 * activity, then builds the share menu on the UI thread.
 */
package com.ralbedor.group.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * 下载圈子二维码并存到 qrPath，然后在界面线程建立分享菜单。
 */
class QrCodeSaveThread extends Thread {
	final GroupFriendManagerActivity activity;

	QrCodeSaveThread(GroupFriendManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			InputStream in = new URL(activity.qrUrl).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// decodeStream gives null for data it cannot decode; then nothing is saved.
			if (bitmap != null) {
				activity.saveQrBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The menu is built even when the download or decode failed, so it always appears.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.initShareMenu();
			}
		});
	}
}
