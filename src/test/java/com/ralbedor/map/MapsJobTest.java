/*
 * Drives the map screens under Robolectric, with a logged-in app whose location fix has already
 * arrived. One test lists nearby places, runs a keyword search, picks the hit and checks the
 * result code and extras sent back. Another taps across the marker screen's map until a bus line
 * page starts, then checks the from and to points in the URL that page loads. The last switches
 * the location source through system properties and checks that a two-part description leaves the
 * stored address unchanged.
 */
package com.ralbedor.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.ralbedor.Waits;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.model.MapPoint;

import java.net.URLDecoder;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Maps: picking a place (nearby places, then a keyword search) answers the caller; the place of an event shows as a
 * marker, and tapping it opens the bus line page from here to there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MapsJobTest {

	/**
	 * The running application, cast so the tests can call login and stopLocation and read its
	 * location.
	 */
	private MandalaApplication app;

	/** Logs in; the location service reports the place its setting gives (39.908722,116.459770, 建国门外大街). */
	@Before
	public void locate() throws Exception {
		app = (MandalaApplication) RuntimeEnvironment.getApplication();
		app.login("1");
		// Polls until app.location is set, so no test starts before a fix exists.
		Waits.waitFor("the location", new Callable<Boolean>() {
			public Boolean call() {
				return app.location != null;
			}
		});
	}

	/**
	 * The adapter's items must be MapPoint objects, or the cast fails.
	 */
	private static String title(ListView list, int position) {
		return ((MapPoint) list.getItemAtPosition(position)).getTitle();
	}

	@Test
	public void pickedPlaceFromAKeywordSearchGoesBackToTheCaller() throws Exception {
		Intent intent = new Intent(app, LocationActivity.class).putExtra("flag", "createActivity");
		final LocationActivity screen = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.listViewTitle);
		// The list fills asynchronously, so this waits for more than one row: the current place
		// and at least one nearby place.
		Waits.waitFor("the nearby places", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getCount() > 1;
			}
		});
		// here first, then the nearest places (the street itself is not listed twice)
		assertEquals("建国门外大街", title(list, 0));
		assertEquals("国贸大厦", title(list, 1));

		EditText search = (EditText) screen.findViewById(R.id.mapEditTextSearchKey);
		search.performClick();
		search.setText("日坛");
		// Enter on the search field starts the keyword search. The list is then expected to hold
		// two rows, with the search hit at position 1.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Waits.waitFor("the search result", new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 2 && "日坛公园".equals(title(list, 1));
			}
		});
		// Taps row 1, the search hit. ListView.performItemClick reaches the item click listener
		// even with a null view.
		list.performItemClick(null, 1, 1);

		// The caller receives result code 6 and these extras. The location string joins the name
		// with its bracketed address, and latLonPoint is written as latitude,longitude.
		assertEquals(6, shadowOf(screen).getResultCode());
		Intent picked = shadowOf(screen).getResultIntent();
		assertEquals("日坛公园[北京市朝阳区日坛北路6号]", picked.getStringExtra("location"));
		assertEquals("39.915,116.445", picked.getStringExtra("latLonPoint"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void eventPlaceMarkerOpensTheBusLineFromHere() throws Exception {
		Intent intent = new Intent(app, MarkerActivity.class).putExtra("location", "39.915,116.445")
				.putExtra("locationName", "日坛公园");
		MarkerActivity screen = Robolectric.buildActivity(MarkerActivity.class, intent).setup().get();
		View map = screen.findViewById(R.id.map);
		// Runs work posted to the main looper during setup before the taps begin.
		shadowOf(Looper.getMainLooper()).idle();

		// the user taps the markers on the map (the camera shows both places)
		Intent busline = null;
		// Sweeps the map in a 40-pixel grid, sending a down and an up at each point, and stops at
		// the first tap that starts an activity. For example, a 720 by 1280 view gives at most 18
		// by 32 points.
		for (int y = 0; y < map.getHeight() && busline == null; y += 40) {
			for (int x = 0; x < map.getWidth() && busline == null; x += 40) {
				long t = SystemClock.uptimeMillis();
				map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
				// getNextStartedActivity consumes the recorded intent, so null means this tap
				// started nothing.
				busline = shadowOf(screen).getNextStartedActivity();
			}
		}
		assertNotNull("no marker answered a tap", busline);
		assertEquals(BuslineActivity.class.getName(), busline.getComponent().getClassName());

		BuslineActivity page = Robolectric.buildActivity(BuslineActivity.class, busline).setup().get();
		// The URL is decoded so the checks below can match the raw characters, whatever
		// percent-escaping the page used.
		String url = URLDecoder.decode(
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl(), "UTF-8");
		// The from point is the fix from setUp with its trailing zero dropped (116.459770 becomes
		// 116.45977), followed by the name and district in brackets. The to point comes from the
		// intent extras.
		assertTrue(url, url.contains("from=39.908722,116.45977(建国门外大街[北京市朝阳区])"));
		assertTrue(url, url.contains("to=39.915,116.445(日坛公园)"));
	}

	@Test
	public void placeDescriptionOfTwoPartsKeepsTheLastAddress() throws Exception {
		// Kept so the address can be compared after relocating.
		String address = MandalaApplication.locationAddress;
		// These properties set what the location service reports next; the description has two
		// space-separated parts.
		System.setProperty("amap.location", "39.9,116.4");
		System.setProperty("amap.location.desc", "中国 北京市");
		try {
			// Stopping and logging in again makes the app take a new fix with the properties in
			// force.
			app.stopLocation();
			app.login("1");
			Waits.waitFor("the new location", new Callable<Boolean>() {
				public Boolean call() {
					return app.location.latitude == 39.9;
				}
			});
		} finally {
			// Cleared in finally so later tests see the default location, even if the wait fails.
			System.clearProperty("amap.location");
			System.clearProperty("amap.location.desc");
		}
		// A two-part description must leave locationAddress as it was before.
		assertEquals(address, MandalaApplication.locationAddress);
	}
}
