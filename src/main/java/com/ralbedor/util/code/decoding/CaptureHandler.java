package com.ralbedor.util.code.decoding;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.ralbedor.group.activity.SMDimensionalCodeActivity;
import com.ralbedor.util.code.camera.CameraManager;
import com.ralbedor.util.code.decode.DecodeHandler;
import com.ralbedor.util.code.decode.DecodeThread;
import com.ralbedor.util.code.view.ViewfinderCallback;

import java.util.Vector;

/**
 * 扫描界面的消息处理：开始预览，把预览帧一帧帧交给识别线程，识别出来后交给界面
 */
public final class CaptureHandler extends Handler {

	private final SMDimensionalCodeActivity activity;
	private final DecodeThread decodeThread;
	private boolean scanning;

	public CaptureHandler(SMDimensionalCodeActivity activity, Vector decodeFormats, String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
				new ViewfinderCallback(activity.getViewfinderView()));
		// The thread must be started before its handler is used by the first frame request below.
		decodeThread.start();
		// The preview must be running first, because requestPreviewFrame ignores requests while
		// not previewing.
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case DecodeHandler.DECODE_SUCCEEDED:
			// Clearing scanning stops the loop, so a later DECODE_FAILED no longer asks for
			// frames.
			scanning = false;
			activity.handleDecodeResult((Result) message.obj, null);
			break;
		case DecodeHandler.DECODE_FAILED:
			if (scanning) {
				// Each failure requests exactly one new frame, so at most one frame is being
				// decoded at a time.
				CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DecodeHandler.DECODE);
			}
			break;
		default:
			break;
		}
	}

	private void restartPreviewAndDecode() {
		scanning = true;
		CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DecodeHandler.DECODE);
		activity.drawViewfinder();
	}

	/** 停止预览并结束识别线程，等它退出 */
	public void quitSynchronously() {
		scanning = false;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), DecodeHandler.QUIT).sendToTarget();
		try {
			// This waits at most 500 ms, so the thread may still be running afterwards.
			decodeThread.join(500);
		} catch (InterruptedException e) {
			// 继续
		}
		// This drops results already queued, so none reaches the activity after quitting.
		removeMessages(DecodeHandler.DECODE_SUCCEEDED);
		removeMessages(DecodeHandler.DECODE_FAILED);
	}
}
