/*
 * Drives the image zoom on the UI thread. Each tick raises zoom; past maxZoom it wraps to minZoom
 * and moves to the next of three images. The derived scale is then applied around the page centre.
 */
package com.ralbedor.activity;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * 三张图片轮流缩放：每个节拍把 zoom 加 zoomStep，缩放比例随 zoom 从 minScale 变到 maxScale；
 * 超过 maxZoom 后换下一张图片，从 minZoom 重新开始
 */
final class ImageCycleHandler extends Handler {
	final InformationActivity activity;
	float zoom;

	ImageCycleHandler(InformationActivity activity) {
		this.activity = activity;
		this.zoom = activity.startZoom;
	}

	@Override
	public void handleMessage(Message msg) {
		zoom += activity.zoomStep;
		if (zoom > activity.maxZoom) {
			zoom = activity.minZoom;
			// The modulo cycles the index through 0, 1, 2 and back to 0.
			activity.currentIndex = (activity.currentIndex + 1) % 3;
		}
		// Linear map of zoom onto the scale range: with minZoom 0, maxZoom 10, minScale 1,
		// maxScale 2 and zoom 5, scale is 1.5; maxZoom must differ from minZoom.
		float scale = activity.minScale + (activity.maxScale - activity.minScale)
				* (zoom - activity.minZoom) / (activity.maxZoom - activity.minZoom);
		ImageView view;
		Matrix matrix;
		if (activity.currentIndex == 0) {
			view = activity.imageView1;
			matrix = activity.matrix1;
		} else if (activity.currentIndex == 1) {
			view = activity.imageView2;
			matrix = activity.matrix2;
		} else {
			view = activity.imageView3;
			matrix = activity.matrix3;
		}
		matrix.setScale(scale, scale, activity.pageWidth / 2, activity.pageHeight / 2);
		view.setImageMatrix(matrix);
	}
}
