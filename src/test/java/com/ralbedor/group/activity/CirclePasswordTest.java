/*
 * Tests the circle password screens against the test server. The setting screen checks length,
 * emptiness, match and allowed characters with toasts before it sends anything, and on success
 * returns the encoded password. The second screen's skip clears the password and opens the
 * circle's home. The forgotten-password screen compares the typed login password with one stored
 * in shared preferences. setUp registers and logs in an owner with one circle, and results are
 * confirmed by joining as another account with or without the encoded password.
 */
package com.ralbedor.group.activity;

import static com.ralbedor.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.member.R;
import com.ralbedor.util.PasswordEncoder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A circle's password: set (sent as its MD5), cleared, and the login password check before setting it again. */
@RunWith(RobolectricTestRunner.class)
public class CirclePasswordTest {

	@Rule
	public final TestServer server = new TestServer();
	private String owner, cid;

	@Before
	public void setUp() throws Exception {
		owner = TestAccounts.register("13800000041");
		cid = TestAccounts.circle(owner, "Hikers");
		TestAccounts.login(owner);
	}

	/** The user taps into the password field (Robolectric keeps the activity's focus apart from its views'). */
	private static void focus(android.app.Activity screen) {
		shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.editTextGroupPwd));
	}

	/** Types the password twice and taps the title bar's go button. */
	private static void enter(android.app.Activity screen, String pwd, String again) {
		focus(screen);
		((EditText) screen.findViewById(R.id.editTextGroupPwd)).setText(pwd);
		((EditText) screen.findViewById(R.id.editTextReplayPwd)).setText(again);
		screen.findViewById(R.id.bt_title_go).performClick();
	}

	@Test
	public void passwordIsCheckedThenSentAsItsMd5() throws Exception {
		final GroupSettingPwdActivity screen = Robolectric
				.buildActivity(GroupSettingPwdActivity.class, new Intent().putExtra("GROUPID", cid)).setup().get();
		// Each of these is refused with its own toast and leaves the screen open: three characters
		// for length, empty fields, differing entries, and a dash, which is outside letters,
		// digits and underscore.
		enter(screen, "abc", "abc");
		assertEquals(screen.getString(R.string.pw_is_six_two), ShadowToast.getTextOfLatestToast());
		enter(screen, "", "");
		assertEquals(screen.getString(R.string.please_set_pw), ShadowToast.getTextOfLatestToast());
		enter(screen, "secret_1", "secret_2");
		assertEquals(screen.getString(R.string.pw_not_same), ShadowToast.getTextOfLatestToast());
		enter(screen, "secret-1", "secret-1");
		assertEquals("只能输入数字,字母,下划线", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		// A valid matching pair; the screen finishes with result code 100, password_state true and
		// the encoded value under grouppwd.
		enter(screen, "secret_1", "secret_1");
		waitFor("the new password", () -> screen.isFinishing());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals(100, shadowOf(screen).getResultCode());
		assertTrue(result.getBooleanExtra("password_state", false));
		String md5 = PasswordEncoder.encode("secret_1");
		assertEquals(md5, result.getStringExtra("grouppwd"));

		String other = TestAccounts.register("13800000042");
		// join gives 0 on success here: the join fails without the password and succeeds with the
		// encoded value.
		assertTrue(TestAccounts.join(other, cid, "") != 0);
		assertEquals(0, TestAccounts.join(other, cid, md5));
	}

	@Test
	public void skippingTheFirstPasswordClearsItAndGoesHome() throws Exception {
		// Sets a password on the server first, so the skip has something to clear.
		TestAccounts.post(R.string.setting_update_group_pwd, "groupId", cid, "memberId", owner, "newPassword",
				PasswordEncoder.encode("secret_1"));
		final GroupSettingPwd2Activity screen = Robolectric
				.buildActivity(GroupSettingPwd2Activity.class, new Intent().putExtra("GROUPID", cid)).setup().get();
		focus(screen);
		screen.findViewById(R.id.setting_pwd_skip).performClick();
		waitFor("the skip", () -> screen.isFinishing());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(GroupIndexActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(cid, next.getStringExtra("GROUPID"));
		String other = TestAccounts.register("13800000043");
		// A join with an empty password now succeeds, which shows the password was cleared.
		assertEquals(0, TestAccounts.join(other, cid, ""));
	}

	@Test
	public void forgottenPasswordNeedsTheStoredLoginPassword() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The preference file named by config's key holds the encoded login password under value;
		// the screen compares the typed password with it.
		app.getSharedPreferences("config", 0).edit().putString("key", "13800000041").commit();
		app.getSharedPreferences("13800000041", 0).edit().putString("value", PasswordEncoder.encode("login_9")).commit();
		Intent intent = new Intent().putExtra("GROUPID", cid).putExtra("groupName", "Hikers");
		GroupForgetPwdActivity screen = Robolectric.buildActivity(GroupForgetPwdActivity.class, intent).setup().get();
		EditText input = (EditText) screen.findViewById(R.id.pwd_input);

		// A wrong password shows a toast and starts nothing; the right one opens the second
		// password screen for the same circle.
		input.setText("login_8");
		screen.findViewById(R.id.bt_title_go).performClick();
		assertEquals("登录密码不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		input.setText("login_9");
		screen.findViewById(R.id.bt_title_go).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(GroupSettingPwd2Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(cid, next.getStringExtra("GROUPID"));
	}
}
