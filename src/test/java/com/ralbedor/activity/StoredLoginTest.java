package com.ralbedor.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.Waits;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.activity.GroupIndexActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A stored login (the phone under "key" in the config prefs) leads from the splash through action_login. */
@RunWith(RobolectricTestRunner.class)
public class StoredLoginTest {

	@Rule
	public final TestServer server = new TestServer();

	/** Starts the splash (guide already seen) and answers the screen it opens. */
	public static Intent splashOpens() throws Exception {
		return Waits.nextStarted(Robolectric.buildActivity(LoadingPageActivity.class).setup().get());
	}

	/** Keeps the phone and device as a sign-up on this phone would, with the guide seen. */
	public static void store(String tel, String device) {
		Context app = RuntimeEnvironment.getApplication();
		// splashOpens skips the guide only because this flag is set, so every stored login has to
		// set it.
		app.getSharedPreferences("guid", 0).edit().putBoolean("guid", true).commit();
		// commit writes synchronously, so the splash started right after this reads these values
		// and not the old ones.
		app.getSharedPreferences("config", 0).edit().putString("key", tel).putString("UUID", device)
				.putBoolean("dbstate", true).commit();
	}

	@Test
	public void storedPhoneOnItsDeviceOpensTheHomeScreen() throws Exception {
		String uid = TestAccounts.register("13800000001", "device-1");
		store("13800000001", "device-1");
		Intent next = splashOpens();
		assertEquals(GroupIndexActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(uid, MandalaApplication.userId);
		// The user id must land both in the static field and in the config prefs.
		assertEquals(uid, RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getString("userId", ""));
	}

	@Test
	public void noStoredKeyOrAnotherDeviceOpensTheLoginScreen() throws Exception {
		TestAccounts.register("13800000002", "device-2");
		// The registered phone stored with a different device id must not reach the home screen.
		store("13800000002", "another-device");
		assertEquals(LoginActivity.class.getName(), splashOpens().getComponent().getClassName());
		// An empty stored key counts as no login, even with the registered device id.
		store("", "device-2");
		assertEquals(LoginActivity.class.getName(), splashOpens().getComponent().getClassName());
	}
}
