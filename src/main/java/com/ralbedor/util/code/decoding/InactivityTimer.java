package com.ralbedor.util.code.decoding;

import android.app.Activity;

import com.ralbedor.util.code.decode.FinishListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 扫描界面 5 分钟没有动静就关掉它
 */
public final class InactivityTimer {

	/**
	 * The delay is 300 seconds.
	 */
	private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
	private final Activity activity;
	private ScheduledFuture<?> future;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	/** 有动静，重新计时 */
	public void onActivity() {
		// Cancelling first keeps at most one pending finish task.
		cancel();
		// A shut-down executor rejects new tasks, so nothing is scheduled after shutdown.
		if (!timer.isShutdown()) {
			future = timer.schedule(new FinishListener(activity), INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
		}
	}

	private void cancel() {
		if (future != null) {
			// Passing true interrupts the task if it is already running.
			future.cancel(true);
			future = null;
		}
	}

	public void shutdown() {
		cancel();
		timer.shutdown();
	}
}
