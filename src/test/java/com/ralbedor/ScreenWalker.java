package com.ralbedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would (the manifest's launcher activity, then each activity the app starts), printing
 * each screen's activity and visible text and saving a screenshot of it. Used by the start command (AppStart) and
 * the start job's test.
 */
public class ScreenWalker {
	/** A screen that starts nothing for this long (real time) waits for the user. */
	static final long QUIET_MS = 8000;

	private final File screens;
	private final PrintStream out;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Numbers the screenshot files in print order, starting at 01.
	 */
	private int count;
	/**
	 * The dialog printed last, so settle prints each new dialog once.
	 */
	private Dialog lastDialog;
	/** The activities in the order they were started. */
	public final List<Activity> started = new ArrayList<Activity>();
	/** Each printed screen: its activity's simple name and its visible text. */
	public final List<String> shown = new ArrayList<String>();

	public ScreenWalker(File screens, PrintStream out) {
		this.screens = screens;
		this.out = out;
		// Made up front so that save can write the first png. An existing directory is kept.
		screens.mkdirs();
	}

	/** Starts the launcher activity that the manifest names, then follows the app until a screen waits. */
	public Activity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		start(intent);
		return follow();
	}

	/** Runs the app until a screen waits for the user, starting each activity the app starts; returns that screen. */
	public Activity follow() {
		// Prints the screen as it stands before waiting. show skips it if it matches the last
		// printed screen.
		show(current().getClass().getSimpleName(), current().getWindow().getDecorView());
		Intent next;
		while ((next = settle()) != null) {
			start(next);
		}
		Activity current = current();
		show(current.getClass().getSimpleName(), current.getWindow().getDecorView());
		return current;
	}

	public Activity current() {
		// Throws IndexOutOfBoundsException before any activity has been started.
		return started.get(started.size() - 1);
	}

	private void start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup runs the activity through create, start and resume to visible, as a real start
			// would.
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			started.add(activity);
			// 300 ms of looper time lets the new screen's posted work run before the screenshot.
			idle(300);
			show(type.getSimpleName(), activity.getWindow().getDecorView());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Idles the main looper while background threads work; returns the next started activity, or null when quiet. */
	private Intent settle() {
		// Only a started activity ends this early. A screen that waits always costs the full 8 s
		// of real time.
		long end = System.currentTimeMillis() + QUIET_MS;
		while (System.currentTimeMillis() < end) {
			idle(50);
			// Takes the intent off the shadow's queue, so each start is followed once.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			// isShowing skips a dismissed dialog that is still the latest one.
			if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
				lastDialog = dialog;
				show(current().getClass().getSimpleName() + " dialog", dialog.getWindow().getDecorView());
			}
		}
		return null;
	}

	private void idle(long ms) {
		// Each turn moves the looper clock 25 ms and sleeps 10 ms of real time, so background
		// threads can post results. For example, idle(300) is 12 turns.
		for (long t = 0; t < ms; t += 25) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void show(String name, View root) {
		StringBuilder text = new StringBuilder();
		collectText(root, text);
		String screen = name + ": " + text.toString().trim();
		// A screen with the same name and text as the last printed one is neither printed nor
		// saved.
		if (!shown.isEmpty() && shown.get(shown.size() - 1).equals(screen)) {
			return;
		}
		shown.add(screen);
		// For example, 03-LoginActivity.png. Spaces become dashes, so a dialog gives
		// 04-LoginActivity-dialog.png.
		File png = new File(screens, String.format("%02d-%s.png", ++count, name.replace(' ', '-')));
		out.println("screen " + count + ": " + name + "  (" + png.getPath() + ")");
		out.println("  text: " + (text.length() == 0 ? "(none)" : text.toString().trim()));
		save(root, png);
	}

	private static void collectText(View view, StringBuilder text) {
		// A hidden view and all its children add no text.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Texts are collected in view-tree order, each followed by " | ".
			text.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectText(group.getChildAt(i), text);
			}
		}
	}

	private static void save(View root, File png) {
		// A root never laid out has width 0. It gets a 720x1280 frame, measured and laid out
		// exactly, so draw has a size.
		int width = root.getWidth() > 0 ? root.getWidth() : 720;
		int height = root.getHeight() > 0 ? root.getHeight() : 1280;
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, width, height);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream file = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
