package com.ralbedor.util.code.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ralbedor.group.activity.SMDimensionalCodeActivity;
import com.ralbedor.util.code.camera.CameraManager;

import java.util.Hashtable;

/**
 * 在 DecodeThread 上识别预览帧。结果以 DECODE_SUCCEEDED（obj 为 Result）或 DECODE_FAILED
 * 发给扫描界面的 CaptureHandler。
 */
public final class DecodeHandler extends Handler {

	/** 识别一帧：obj 为预览数据，arg1、arg2 为宽高 */
	public static final int DECODE = 1;
	/** 结束识别线程 */
	public static final int QUIT = 2;
	public static final int DECODE_SUCCEEDED = 3;
	public static final int DECODE_FAILED = 4;

	private final Object target;
	private final MultiFormatReader reader;

	DecodeHandler(Object target, Hashtable hints) {
		this.target = target;
		reader = new MultiFormatReader();
		reader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case DECODE:
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case QUIT:
			// Quitting this thread's looper ends DecodeThread. Messages posted to it afterwards
			// are not handled.
			Looper.myLooper().quit();
			break;
		default:
			break;
		}
	}

	private void decode(byte[] data, int width, int height) {
		Result result = null;
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
				CameraManager.get().buildLuminanceSource(data, width, height)));
		try {
			result = reader.decodeWithState(bitmap);
		} catch (ReaderException e) {
			// 这一帧里没有
		} finally {
			// The reset runs after every frame, found or not, so each frame starts from a fresh
			// reader state.
			reader.reset();
		}
		// For any other target the result is dropped. No DECODE_FAILED is sent either, so no
		// further frame is requested.
		if (!(target instanceof SMDimensionalCodeActivity)) {
			return;
		}
		Handler captureHandler = ((SMDimensionalCodeActivity) target).getCaptureHandler();
		// Without a capture handler, no reply is sent and the frame loop stops.
		if (captureHandler == null) {
			return;
		}
		if (result != null) {
			Message.obtain(captureHandler, DECODE_SUCCEEDED, result).sendToTarget();
		} else {
			Message.obtain(captureHandler, DECODE_FAILED).sendToTarget();
		}
	}
}
