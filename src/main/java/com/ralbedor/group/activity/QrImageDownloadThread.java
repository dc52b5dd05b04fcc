/*
 * Downloads the QR image on a background thread and keeps it as activity.qrBitmap for sharing.
 */
package com.ralbedor.group.activity;

import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * 下载二维码图片作为分享时用的 qrBitmap。
 */
class QrImageDownloadThread extends Thread {
	final GroupFriendManagerActivity activity;
	final URL url;

	QrImageDownloadThread(GroupFriendManagerActivity activity, URL url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			InputStream in = url.openStream();
			// Failed downloads leave qrBitmap as it was; LocalShareCallback checks for null before
			// saving.
			activity.qrBitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
