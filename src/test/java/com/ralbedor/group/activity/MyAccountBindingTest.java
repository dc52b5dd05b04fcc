/*
 * Tests SettingMyAccountActivity under Robolectric against the TestServer rule. setUp signs up and
 * logs in a fresh phone account and stores its profile locally, so the screen opens with the phone
 * bound and Weibo and QQ unbound. Each test taps a binding row and polls with Waits.waitFor until
 * the asynchronous answer reaches the views. It then checks both the screen and the member record
 * the server returns for the same uid.
 */
package com.ralbedor.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.Waits;
import com.ralbedor.member.R;
import com.ralbedor.model.Member;
import com.ralbedor.util.MemberStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My account (SettingMyAccountActivity): binding and unbinding a Sina Weibo or QQ account. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountBindingTest {

	/**
	 * The Weibo id a successful bind is expected to leave on the server; the refusal test logs
	 * another user in with it first so that the bind conflicts.
	 */
	static final String WEIBO_UID = "1900000001";

	@Rule
	public final TestServer server = new TestServer();
	/**
	 * The member created in setUp; it is used to read the server's record after each screen
	 * action.
	 */
	private String uid;

	@Before
	public void setUp() throws Exception {
		// The account is created with this phone number, which is why the screen reports the phone
		// as bound.
		uid = TestAccounts.signUpAndLogin("13712345678");
		TestAccounts.storeProfile(uid);
	}

	/**
	 * optString returns "" for an absent sina_uid, so the unbind and refusal checks can compare
	 * against an empty string.
	 */
	private static String weiboOnServer(String uid) {
		return TestAccounts.post(R.string.setting_find_memberbyid, "uid", uid).optString("sina_uid");
	}

	@Test
	public void weiboIsBoundThenUnboundWhileThePhoneStaysBound() throws Exception {
		final SettingMyAccountActivity account = Robolectric.buildActivity(SettingMyAccountActivity.class).setup().get();
		final TextView weibo = (TextView) account.findViewById(R.id.weibo);
		assertEquals(View.VISIBLE, account.findViewById(R.id.weiboBond).getVisibility());
		// the bound phone shows no "未绑定"
		assertEquals(View.GONE, account.findViewById(R.id.phoneBond).getVisibility());

		// The first tap on an unbound Weibo row starts binding; the label only fills once the
		// answer arrives, so the wait polls for non-empty text.
		account.findViewById(R.id.weiboLayout).performClick();
		Waits.waitFor("the weibo binding", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return weibo.getText().length() > 0;
			}
		});
		assertEquals("微博用户", weibo.getText().toString());
		assertEquals(View.GONE, account.findViewById(R.id.weiboBond).getVisibility());
		assertEquals(WEIBO_UID, weiboOnServer(uid));
		// After binding, the locally stored member carries a fans count of "1", so the bind also
		// rewrites what MemberStorage holds.
		assertEquals("1", new MemberStorage(account).load(new Member()).getFansCount());

		// bound: a tap offers to unbind
		account.findViewById(R.id.weiboLayout).performClick();
		// Running the main looper shows the popup the click posted, so getLatestPopupWindow finds
		// it before its first button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.mandala_popup_btn1)).performClick();
		// Unbinding is complete when the "not bound" marker becomes visible again.
		Waits.waitFor("the weibo unbinding", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return account.findViewById(R.id.weiboBond).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("", weibo.getText().toString());
		// The server now returns an empty sina_uid, so the unbind reached it and did not only
		// clear the label.
		assertEquals("", weiboOnServer(uid));
	}

	/**
	 * Another account already holds WEIBO_UID, so the bind must fail with the server's own error
	 * text and leave both screen and server unchanged.
	 */
	@Test
	public void weiboOfAnotherAccountIsRefusedWithTheServersReason() throws Exception {
		// another user signed in with this weibo account before
		TestAccounts.post(R.string.action_login, "type", "sina_uid", "sina_uid", WEIBO_UID, "device_token", "other");
		SettingMyAccountActivity account = Robolectric.buildActivity(SettingMyAccountActivity.class).setup().get();
		account.findViewById(R.id.weiboLayout).performClick();
		// No toast exists before the tap, so any toast marks the server's answer.
		Waits.waitFor("the refusal", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals("该新浪微博已绑定其他帐号", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, account.findViewById(R.id.weiboBond).getVisibility());
		assertTrue(weiboOnServer(uid).isEmpty());
	}

	@Test
	public void qqIsBoundWithItsNicknameWithoutACrash() throws Exception {
		// The default handler collects exceptions from every thread, so a crash on a background
		// thread is recorded instead of passing unseen; the finally block restores the previous
		// handler for later tests.
		final List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				crashes.add(e);
			}
		});
		try {
			SettingMyAccountActivity account = Robolectric.buildActivity(SettingMyAccountActivity.class).setup().get();
			final TextView qq = (TextView) account.findViewById(R.id.qq);
			account.findViewById(R.id.qqLayout).performClick();
			Waits.waitFor("the qq binding", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return qq.getText().length() > 0;
				}
			});
			// The pause and the looper idle let late callbacks post and run, so a crash after the
			// label is set would still be collected.
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("QQ用户", qq.getText().toString());
			assertEquals("0123456789ABCDEF0123456789ABCDEF",
					TestAccounts.post(R.string.setting_find_memberbyid, "uid", uid).optString("tencent_uid"));
			// An empty list prints as "[]", so this asserts that no thread died during the bind.
			assertEquals("[]", crashes.toString());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
