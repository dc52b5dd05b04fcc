/*
 * Taps the Weibo or QQ button on a new LoginActivity and waits until it starts GroupIndexActivity.
 * The newUser extra tells a first login from a return. The Sina test logs in twice, clearing the
 * static userId in between, and expects the same uid back. The QQ test checks the sns value in the
 * config prefs and the nickname the server returns for the new user.
 */
package com.ralbedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.Waits;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.member.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login by a Sina Weibo or QQ account on LoginActivity (the stand-ins sign in the account their settings name). */
@RunWith(RobolectricTestRunner.class)
public class SnsLoginScreenTest {

	@Rule
	public final TestServer server = new TestServer();

	@Before
	public void setUp() throws Exception {
		// Cleared before each test so an id left by an earlier test cannot pass the checks below.
		MandalaApplication.userId = "";
		LoginActivity.activityStack.clear();
	}

	/** Taps the button on a new login screen and returns the home screen's intent. */
	private static Intent loginBy(int button) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(button).performClick();
		Intent home = Waits.nextStarted(login);
		assertEquals(GroupIndexActivity.class.getName(), home.getComponent().getClassName());
		return home;
	}

	@Test
	public void sinaLoginMakesTheAccountOnFirstUseAndFindsItAgain() throws Exception {
		Intent first = loginBy(R.id.sinalogin_ll);
		assertTrue(first.getBooleanExtra("newUser", false));
		String uid = MandalaApplication.userId;
		assertFalse(uid.isEmpty());

		// Clearing the id makes the second login set it afresh, so the equality below shows the
		// same account was found.
		MandalaApplication.userId = "";
		Intent again = loginBy(R.id.sinalogin_ll);
		assertFalse(again.getBooleanExtra("newUser", false));
		assertEquals(uid, MandalaApplication.userId);
	}

	@Test
	public void qqLoginMakesTheAccountWithTheQqNickname() throws Exception {
		Intent home = loginBy(R.id.qqlogin_ll);
		assertTrue(home.getBooleanExtra("newUser", false));
		assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getInt("sns", 0));
		// Reads the profile back from the server with the uid the login stored.
		assertEquals("QQ用户", TestAccounts.post(R.string.setting_find_memberbyid, "uid", MandalaApplication.userId)
				.optString("nick"));
	}
}
