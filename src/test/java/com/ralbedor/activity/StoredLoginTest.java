package com.ralbedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralbedor.CircleSeed;
import com.ralbedor.TestServer;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.activity.GroupIndexActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Server;

/** A stored login (the phone under "key" in the config prefs) leads from the splash through action_login. */
@RunWith(RobolectricTestRunner.class)
public class StoredLoginTest {

	private Server server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Starts the splash (guide already seen) and answers the screen it opens, within 15 s. */
	private static Intent splashOpens() throws Exception {
		LoadingPageActivity splash = Robolectric.buildActivity(LoadingPageActivity.class).setup().get();
		long deadline = System.currentTimeMillis() + 15000;
		Intent next = null;
		while (next == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
			Thread.sleep(50);
		}
		assertNotNull("the splash opened no screen", next);
		return next;
	}

	private static void store(String tel, String device) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("guid", 0).edit().putBoolean("guid", true).commit();
		app.getSharedPreferences("config", 0).edit().putString("key", tel).putString("UUID", device)
				.putBoolean("dbstate", true).commit();
	}

	@Test
	public void storedPhoneOnItsDeviceOpensTheHomeScreen() throws Exception {
		String uid = CircleSeed.register("13800000001", "device-1");
		store("13800000001", "device-1");
		Intent next = splashOpens();
		assertEquals(GroupIndexActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(uid, MandalaApplication.userId);
		assertEquals(uid, RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getString("userId", ""));
	}

	@Test
	public void noStoredKeyOrAnotherDeviceOpensTheLoginScreen() throws Exception {
		CircleSeed.register("13800000002", "device-2");
		store("13800000002", "another-device");
		assertEquals(LoginActivity.class.getName(), splashOpens().getComponent().getClassName());
		store("", "device-2");
		assertEquals(LoginActivity.class.getName(), splashOpens().getComponent().getClassName());
	}
}
