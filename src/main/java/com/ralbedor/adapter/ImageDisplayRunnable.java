/*
 * Runs on the UI thread after ImageWaitThread and turns the hidden card view into a bitmap with
 * captureView. On success the bitmap becomes the card container's background and the message's
 * card drawable, the card view and its text are hidden, and the adapter is told to redraw. The
 * bitmap is also put in ImageCache under the current time in milliseconds. If the snapshot runs
 * out of memory, the container and its text are shown instead.
 */
package com.ralbedor.adapter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ralbedor.util.cache.ImageCache;

class ImageDisplayRunnable implements Runnable {
	final ImageWaitThread task;

	ImageDisplayRunnable(ImageWaitThread task) {
		this.task = task;
	}

	@Override
	public void run() {
		Bitmap bitmap;
		try {
			bitmap = task.adapter.captureView(task.cardItem);
		} catch (OutOfMemoryError e) {
			task.cardItem.setVisibility(View.GONE);

			task.cardLayout.setVisibility(View.VISIBLE);
			task.cardText.setVisibility(View.VISIBLE);

			return;
		}

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		Matrix matrix = new Matrix();
		matrix.setScale(1, 1);
		Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
		Drawable drawable = new BitmapDrawable(b);
		drawable.setBounds(0, 0, (int) (bitmapWidth * 1), (int) (bitmapHeight * 1));

		task.cardLayout.setBackgroundDrawable(drawable);
		task.message.setCardDrawable(drawable);
		task.cardItem.setVisibility(View.GONE);

		task.cardText.setVisibility(View.GONE);
		task.cardLayout.setVisibility(View.VISIBLE);
		
		task.adapter.notifyDataSetChanged();
		task.adapter.notifyDataSetInvalidated();

		ImageCache.getInstance().put(System.currentTimeMillis() + "", bitmap);
	}
}
