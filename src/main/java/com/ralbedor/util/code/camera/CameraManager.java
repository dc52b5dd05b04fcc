package com.ralbedor.util.code.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 扫描二维码用的相机：打开、预览、取一帧预览数据，以及取景框的位置。由 init 建立唯一的实例。
 */
public class CameraManager {

	private static CameraManager instance;

	/** 预览画面的旋转角度（竖屏为 90） */
	public int orientation = 90;

	private final Context context;
	private Camera camera;
	private Rect framingRect;
	private boolean previewing;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton holds no activity. Only the context
			// from the first init is used.
			instance = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return instance;
	}

	public static CameraManager getInstance() {
		return instance;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open() returns the first back-facing camera, and null when there is none,
			// hence the check.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("没有可用的相机");
			}
			camera.setPreviewDisplay(holder);
			// orientation takes effect only when the camera is opened. Changing it later needs a
			// close and reopen.
			camera.setDisplayOrientation(orientation);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			// The preview is stopped and its callback cleared before the camera is released.
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Clearing the one-shot callback keeps a pending frame from arriving after the preview
			// stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** 取下一帧预览数据，以 what 消息（obj 为数据，arg1、arg2 为宽高）交给 handler */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera == null || !previewing) {
			return;
		}
		// A one-shot callback delivers at most one frame per call, so the receiver must request
		// again for the next frame.
		camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera cam) {
				// The size is read when the frame arrives, so the width and height match the
				// parameters that produced the data.
				Camera.Size size = cam.getParameters().getPreviewSize();
				handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
			}
		});
	}

	/** 取景框：屏幕中央、边长为屏幕宽度 3/4 的正方形 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			Point screen = new Point(dm.widthPixels, dm.heightPixels);
			// The result is computed once and cached. For example, a 1080x1920 screen gives side
			// 810, left 135 and top 555.
			int side = screen.x * 3 / 4;
			int left = (screen.x - side) / 2;
			int top = (screen.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/** 一帧预览数据的亮度（整幅） */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// The whole frame is decoded, not just the framing rect, and it is not mirrored.
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}
}
