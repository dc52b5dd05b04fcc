package com.ralbedor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Bounded waits for tests: runs the main looper until a condition holds or 15 s pass. */
public final class Waits {

	private Waits() {
	}

	public static void waitFor(String what, Callable<Boolean> done) throws Exception {
		until(what, done, false);
	}

	public static void waitFor(Callable<Boolean> done) throws Exception {
		until("the condition", done, false);
	}

	/** As waitFor, the main looper's clock moving on as time passes (for what the app posts with a delay). */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		until("the condition", done, true);
	}

	private static void until(String what, Callable<Boolean> done, boolean clock) throws Exception {
		// 15 s of real time, not looper time.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// With clock, each turn moves time 20 ms so delayed posts come due. Without it, only
			// work already due runs.
			if (clock)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			else
				shadowOf(Looper.getMainLooper()).idle();
			// Checked before the timeout, so a condition that holds on the last turn still passes.
			if (done.call())
				return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// Real time for background threads to finish work they will post.
			Thread.sleep(20);
		}
	}

	/** Waits until the activity starts another one and returns its intent. */
	public static Intent nextStarted(final Activity a) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor("a started activity", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Takes from the shadow's queue. A start taken here is not seen again.
				next[0] = shadowOf(a).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}
}
