/*
 * Waits on a background thread until the chosen picture has been loaded into the image view, then
 * passes its bitmap to the activity for QR-code decoding. The loading and the decoding both happen
 * off the UI thread.
 */
package com.ralbedor.group.activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 等选中的图片载入控件后，在后台识别其中的二维码。
 */
class ScanBitmapThread extends Thread {
	final SMDimensionalCodeActivity activity;
	final ImageView imageView;

	ScanBitmapThread(SMDimensionalCodeActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		// 图片是异步载入的，最多等 5 秒
		Drawable drawable = imageView.getDrawable();
		// At most 50 checks spaced 100 ms apart, which is about 5 seconds. The loop exits early
		// once the view holds a BitmapDrawable.
		for (int i = 0; i < 50 && !(drawable instanceof BitmapDrawable); i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt ends the wait without decoding anything.
				return;
			}
			drawable = imageView.getDrawable();
		}
		// After a timeout the drawable may still not be a bitmap, and then nothing is decoded.
		if (drawable instanceof BitmapDrawable) {
			activity.decodeBitmap(((BitmapDrawable) drawable).getBitmap());
		}
	}
}
