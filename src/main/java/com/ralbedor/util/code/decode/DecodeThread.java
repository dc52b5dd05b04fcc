/*
 * Runs a background thread with its own Looper that hosts a DecodeHandler built from zxing decode
 * hints. The constructor fills the hints, start() runs run() to create the handler, and other
 * threads call getHandler(), which waits on a one-shot latch so the handler exists before it is
 * returned.
 */
package com.ralbedor.util.code.decode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

public final class DecodeThread extends Thread {

	private final Object target;
	private final Hashtable hints;
	private Handler handler;
	private final CountDownLatch readyLatch;
	

	public DecodeThread( Object target, Vector decodeFormats,
			String characterSet, ResultPointCallback resultPointCallback) {
		
		this.target = target;
		
		readyLatch = new CountDownLatch(1);

		hints = new Hashtable(3);

		// Without explicit formats, decode every known format.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			// The default set is the nine allFormats entries plus QR_CODE and DATA_MATRIX, eleven
			// formats in total.
			decodeFormats = new Vector();
			decodeFormats.addAll(BarcodeFormats.allFormats);
			decodeFormats.addAll(BarcodeFormats.productFormats);
			decodeFormats.addAll(BarcodeFormats.qrFormats);

		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}

		// Hashtable rejects null values, so resultPointCallback must be non-null or this put
		// throws.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}

	// Blocks until run() has created the handler.
	public Handler getHandler() {
		try {
			readyLatch.await();
		} catch (InterruptedException ie) {
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(target,hints);
		// Counting down only after the assignment means a waiting getHandler() returns the built
		// handler.
		readyLatch.countDown();
		Looper.loop();
	}

}
