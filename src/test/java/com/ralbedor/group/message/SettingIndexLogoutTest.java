/*
 * Tests the settings home screen, SettingIndexFragment inside NewSettingIndexActivity, against a
 * TestServer with a signed-up account. Logging out through the confirm dialog must open
 * LoginActivity and end the server session, so that a direct tel login returns no user_id. The
 * same phone must then log in again through a new SMS code and get the original uid back. Clearing
 * the cache through its dialog must remove the CardCache entry. A menu-closed broadcast must make
 * the screen show the profile set on the server and store it in MemberStorage.
 */
package com.ralbedor.group.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.Waits;
import com.ralbedor.activity.CheckCodePageActivity;
import com.ralbedor.activity.LoginActivity;
import com.ralbedor.activity.PhoneLoginScreenTest;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.group.activity.NewSettingIndexActivity;
import com.ralbedor.member.R;
import com.ralbedor.model.Member;
import com.ralbedor.util.CardCache;
import com.ralbedor.util.MemberStorage;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The settings home (SettingIndexFragment): the profile, logout and login again by phone, cache clearing. */
@RunWith(RobolectricTestRunner.class)
public class SettingIndexLogoutTest {

	/**
	 * One phone number is used for both the sign-up and the second login, so the uid must match.
	 */
	static final String TEL = "13912345678";

	@Rule
	public final TestServer server = new TestServer();
	private String uid;

	@Before
	public void setUp() throws Exception {
		// activityStack is static and keeps its contents between tests, so it is emptied before
		// signing up.
		LoginActivity.activityStack.clear();
		uid = TestAccounts.signUpAndLogin(TEL);
	}

	private SettingIndexFragment openSettings() {
		// The settings fragment sits in the host's top container.
		NewSettingIndexActivity host = Robolectric.buildActivity(NewSettingIndexActivity.class).setup().get();
		return (SettingIndexFragment) host.getSupportFragmentManager().findFragmentById(R.id.top);
	}

	@Test
	public void logoutEndsTheSessionAndTheUserLogsInAgainWithANewCode() throws Exception {
		final SettingIndexFragment settings = openSettings();
		settings.getView().findViewById(R.id.buttonLogout).performClick();
		assertTrue(settings.logoutDialog.isShowing());
		// getButton1 is the button that goes ahead with the logout here.
		settings.logoutDialog.getButton1().performClick();

		// the login screen opens and the server has ended the session: this device no longer logs straight in
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The logout request is done once the loading dialog has closed.
		Waits.waitFor("the logout answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !settings.loadingDialog.isShowing();
			}
		});
		// the answer's own logout opens the login screen once more
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
		// With the session ended, a tel login with this device token gets no user_id back, so the
		// phone must be proven again.
		JSONObject login = TestAccounts.post(R.string.action_login, "type", "tel", "tel", TEL, "device_token",
				DeviceInfo.uuid);
		assertEquals("", login.optString("user_id"));

		// userId is cleared so that the login screen starts with no current user.
		MandalaApplication.userId = "";
		LoginActivity screen = PhoneLoginScreenTest.submitPhone(TEL);
		Intent codePage = Waits.nextStarted(screen);
		assertEquals(CheckCodePageActivity.class.getName(), codePage.getComponent().getClassName());
		assertEquals("1", codePage.getStringExtra("isLogin"));
		// The code the server sent travels in the smsCode extra and is typed back in.
		CheckCodePageActivity page = PhoneLoginScreenTest.enterCode(codePage, codePage.getStringExtra("smsCode"));
		Intent home = Waits.nextStarted(page);
		assertEquals(GroupIndexActivity.class.getName(), home.getComponent().getClassName());
		// The account that is logged into is the one first signed up.
		assertEquals(uid, MandalaApplication.userId);
	}

	@Test
	public void clearingTheCacheDropsTheCachedCard() throws Exception {
		// A card is cached for the user before the screen opens, so its removal can be seen.
		CardCache.save(uid, RuntimeEnvironment.getApplication(), new JSONObject().put("name", "x"));
		SettingIndexFragment settings = openSettings();
		settings.getView().findViewById(R.id.clear_cache).performClick();
		assertTrue(settings.clearCacheDialog.isShowing());
		settings.clearCacheDialog.getButton1().performClick();
		// Runs the main-looper work queued by the confirm button before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(CardCache.load(uid, RuntimeEnvironment.getApplication()));
	}

	@Test
	public void closingTheMenuShowsAndKeepsTheProfileFromTheServer() throws Exception {
		// The nick and description are set through the server beforehand.
		TestAccounts.post(R.string.setting_update_basicinfor, "uid", uid, "nick", "小圆", "description", "天天开心");
		ActivityController<NewSettingIndexActivity> host = Robolectric.buildActivity(NewSettingIndexActivity.class).setup();
		final SettingIndexFragment settings = (SettingIndexFragment) host.get().getSupportFragmentManager()
				.findFragmentById(R.id.top);
		// back on the screen once its window is up, the settings listen for the sliding menu
		host.pause().resume();
		// A broadcast on com.ralbedor.receiver with open set to false reports the sliding menu as
		// closed.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.ralbedor.receiver").putExtra("open", false));
		final TextView nick = (TextView) settings.getView().findViewById(R.id.settingNickName);
		Waits.waitFor("the profile", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return nick.getText().toString().equals("小圆");
			}
		});
		assertEquals("天天开心", ((TextView) settings.getView().findViewById(R.id.settingSignName)).getText().toString());
		// The account field shows the uid.
		assertEquals(uid, ((TextView) settings.getView().findViewById(R.id.textViewAccount)).getText().toString());
		Member stored = new MemberStorage(RuntimeEnvironment.getApplication()).load(new Member());
		assertEquals("小圆", stored.getMemberNickName());
		// The stored vip level is the string 1.
		assertEquals("1", stored.getVipLevel());
	}
}
