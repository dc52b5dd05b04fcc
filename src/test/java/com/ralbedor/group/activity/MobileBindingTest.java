/*
 * Tests binding a mobile number to an account that has none, and unbinding it. setUp logs in
 * through a sina_uid request and stores the account's profile locally, where MemberStorage and the
 * screens read it. askCodeFor walks the chain of screens to the code entry page, and open checks
 * each started intent's target before building it. The tests then compare the server's tel field
 * with the locally stored vip level.
 */
package com.ralbedor.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.Waits;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.member.R;
import com.ralbedor.model.Member;
import com.ralbedor.util.MemberStorage;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Binding a mobile to an account made by a Weibo login (my account, SettingBoundMobileActivity,
 * SettingBoundValidateMobileActivity, SettingInputValidateRandomActivity) and unbinding it (SettingMobileUnBindActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class MobileBindingTest {

	/**
	 * The refusal test registers a second account with this number first, so binding it there
	 * counts as taken.
	 */
	static final String TEL = "13612345678";

	@Rule
	public final TestServer server = new TestServer();
	private String uid;

	@Before
	public void setUp() throws Exception {
		// optString returns an empty string when the response has no user_id.
		uid = TestAccounts.post(R.string.action_login, "type", "sina_uid", "sina_uid", "1900000001", "nick", "微博用户",
				"device_token", DeviceInfo.uuid).optString("user_id");
		TestAccounts.login(uid);
		TestAccounts.storeProfile(uid);
	}

	private static String telOnServer(String uid) {
		// Returns the account's tel; with no mobile bound, the server answers "0".
		return TestAccounts.post(R.string.setting_find_memberbyid, "uid", uid).optString("tel");
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// A navigation to the wrong screen fails on this assertion instead of building an
		// unexpected activity.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** From my account to the code page: the mobile typed, its code sent. */
	private SettingInputValidateRandomActivity askCodeFor(String tel) throws Exception {
		SettingMyAccountActivity account = Robolectric.buildActivity(SettingMyAccountActivity.class).setup().get();
		account.findViewById(R.id.phoneLayout).performClick();
		SettingBoundMobileActivity bound = open(SettingBoundMobileActivity.class,
				shadowOf(account).getNextStartedActivity());
		bound.findViewById(R.id.btnGroupSettingOnclick).performClick();
		SettingBoundValidateMobileActivity validate = open(SettingBoundValidateMobileActivity.class,
				shadowOf(bound).getNextStartedActivity());
		((EditText) validate.findViewById(R.id.editTextInputMobile)).setText(tel);
		validate.findViewById(R.id.imageBoundMobile).performClick();
		// After the mobile is submitted, the next started activity must be the code page.
		return open(SettingInputValidateRandomActivity.class, Waits.nextStarted(validate));
	}

	@Test
	public void mobileIsBoundWithTheSentCodeThenUnbound() throws Exception {
		SettingInputValidateRandomActivity code = askCodeFor(TEL);
		assertEquals(TEL, ((TextView) code.findViewById(R.id.textViewMobileValue)).getText().toString());
		((EditText) code.findViewById(R.id.editTextRandom)).setText("000");
		code.findViewById(R.id.bt_title_go).performClick();
		// The wrong code "000" only produces a toast; the tests move forward only after a correct
		// code.
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		// the code button fills in the code the server sent
		code.findViewById(R.id.bt_bondMobileCheckcode_getting).performClick();
		code.findViewById(R.id.bt_title_go).performClick();
		// A correct code opens the unbind page with bind set to true.
		Intent unbindPage = Waits.nextStarted(code);
		assertTrue(unbindPage.getBooleanExtra("bind", false));
		assertEquals(TEL, telOnServer(uid));
		Member stored = new MemberStorage(code).load(new Member());
		// Binding raises the locally stored vip level to "1", and unbinding sets it back to "0".
		assertEquals("1", stored.getVipLevel());

		final SettingMobileUnBindActivity unbind = open(SettingMobileUnBindActivity.class, unbindPage);
		assertEquals(TEL, ((TextView) unbind.findViewById(R.id.phoneNumber)).getText().toString());
		unbind.findViewById(R.id.unbindPhone).performClick();
		unbind.unbindPopup.getButton1().performClick();
		Waits.waitFor("the unbinding", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return unbind.isFinishing();
			}
		});
		// The unbind screen finishes with result code 1000 once the server has cleared the mobile.
		assertEquals(1000, shadowOf(unbind).getResultCode());
		assertEquals("0", telOnServer(uid));
		assertEquals("0", new MemberStorage(unbind).load(new Member()).getVipLevel());
	}

	@Test
	public void malformedMobileOrOneOfAnotherAccountIsRefused() throws Exception {
		TestAccounts.signUpAndLogin(TEL);
		// The login goes back to the original account, so TEL now belongs to another account.
		TestAccounts.login(uid);

		SettingBoundValidateMobileActivity validate = Robolectric.buildActivity(SettingBoundValidateMobileActivity.class,
				new Intent().putExtra("member", new MemberStorage(RuntimeEnvironment.getApplication()).load(new Member())))
				.setup().get();
		EditText mobile = (EditText) validate.findViewById(R.id.editTextInputMobile);
		// A ten-digit number is refused with the NOTE_mobile_validate toast.
		mobile.setText("1361234567");
		validate.findViewById(R.id.imageBoundMobile).performClick();
		assertEquals(validate.getString(R.string.NOTE_mobile_validate), ShadowToast.getTextOfLatestToast());

		mobile.setText(TEL);
		validate.findViewById(R.id.imageBoundMobile).performClick();
		Waits.waitFor("the refusal", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "该手机号已被绑定".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// No screen is started on refusal, and the server still shows "0" for this account.
		assertNull(shadowOf(validate).getNextStartedActivity());
		assertEquals("0", telOnServer(uid));
	}

	@Test
	public void mobileWithA17PrefixIsBound() throws Exception {
		// A 17-prefixed number passes the screen's check, since otherwise open would fail before
		// the code page.
		SettingInputValidateRandomActivity code = askCodeFor("17712345678");
		assertEquals("17712345678", ((TextView) code.findViewById(R.id.textViewMobileValue)).getText().toString());
	}
}
