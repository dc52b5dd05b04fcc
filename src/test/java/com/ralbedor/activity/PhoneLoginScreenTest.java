/*
 * Drives phone sign-up through the screens against the in-process server. submitPhone builds a
 * LoginActivity, types the number and taps next. enterCode builds CheckCodePageActivity from the
 * intent the register popup started and submits a code. The sign-up test visits the rules page
 * from the popup and checks the links after its result. It then sends a wrong code, which must be
 * refused with no next screen, and then the code from the intent's smsCode extra, which must open
 * the home screen.
 */
package com.ralbedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ralbedor.TestServer;
import com.ralbedor.Waits;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.member.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-up and login by phone on the screens: LoginActivity, the register popup and CheckCodePageActivity. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginScreenTest {

	/**
	 * An 11-digit number with the 138 prefix; the malformed case below uses the 154 prefix
	 * instead.
	 */
	static final String TEL = "13812345678";

	@Rule
	public final TestServer server = new TestServer();

	@Before
	public void setUp() throws Exception {
		// Static state outlives a single test, so a login or stacked screen from an earlier test
		// is cleared first.
		MandalaApplication.userId = "";
		LoginActivity.activityStack.clear();
	}

	/** Types the phone on the login screen and taps next; returns the screen. */
	public static LoginActivity submitPhone(String tel) {
		// Each call builds a new activity, so the second call in the malformed test starts from an
		// empty screen.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.phoneEdit.setText(tel);
		login.findViewById(R.id.next_ll).performClick();
		return login;
	}

	/**
	 * Takes the intent the popup started, so the page gets the same extras, smsCode among them.
	 */
	public static CheckCodePageActivity enterCode(Intent intent, String code) {
		CheckCodePageActivity page = Robolectric.buildActivity(CheckCodePageActivity.class, intent).setup().get();
		((EditText) page.findViewById(R.id.et_check)).setText(code);
		page.findViewById(R.id.check_code_next).performClick();
		return page;
	}

	@Test
	public void newPhoneSignsUpWithTheSentCodeAndAWrongCodeIsRefused() throws Exception {
		final LoginActivity login = submitPhone(TEL);
		Waits.waitFor("the register popup", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.popupWindow != null && login.popupWindow.isShowing();
			}
		});
		// the rules page's back rebinds the popup's rule links, 《用户协议》 among them
		login.popupWindow.getContentView().findViewById(R.id.private_rule2).performClick();
		Intent rulesPage = shadowOf(login).getNextStartedActivity();
		RulesActivity rules = Robolectric.buildActivity(RulesActivity.class, rulesPage).setup().get();
		rules.onBackPressed();
		// The two activities are built separately, so the rules page's result is handed back to
		// the login screen by hand.
		shadowOf(login).receiveResult(rulesPage, shadowOf(rules).getResultCode(), shadowOf(rules).getResultIntent());
		assertTrue(login.popupWindow.getContentView().findViewById(R.id.private_rule).hasOnClickListeners());

		login.popupWindow.getContentView().findViewById(R.id.createMember).performClick();
		Intent codePage = shadowOf(login).getNextStartedActivity();
		assertEquals(CheckCodePageActivity.class.getName(), codePage.getComponent().getClassName());
		String code = codePage.getStringExtra("smsCode");
		// The code comes from the intent's extra, not from the server's log, and must be six
		// characters.
		assertEquals(6, code.length());

		// Chooses a six-digit code that differs from the real one: if the real code is 123456,
		// 654321 is sent instead.
		String wrong = code.equals("123456") ? "654321" : "123456";
		CheckCodePageActivity page = enterCode(codePage, wrong);
		assertEquals(page.getString(R.string.code_error), ShadowToast.getTextOfLatestToast());
		// Sleeping and then idling lets any delayed start run before asserting that none happened.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(page).getNextStartedActivity());

		((EditText) page.findViewById(R.id.et_check)).setText(code);
		page.findViewById(R.id.check_code_next).performClick();
		// Waits up to 15 s on the main looper for the home screen to be started.
		Intent home = Waits.nextStarted(page);
		assertEquals(GroupIndexActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(page.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
		assertFalse(MandalaApplication.userId.isEmpty());
		// The new uid must be both in the static field and saved under userId in the config prefs.
		assertEquals(MandalaApplication.userId, page.getSharedPreferences("config", 0).getString("userId", ""));
	}

	@Test
	public void emptyOrMalformedPhoneIsRefusedWithoutARequest() throws Exception {
		LoginActivity login = submitPhone("");
		assertEquals(login.getString(R.string.NOTE_enter_number), ShadowToast.getTextOfLatestToast());
		// 154 is not a mobile prefix
		login = submitPhone("15412345678");
		assertEquals(login.getString(R.string.tel_format_error), ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(login).getNextStartedActivity());
		// The popup was never built: neither refusal reached the sign-up choice.
		assertTrue(login.popupWindow == null);
	}
}
