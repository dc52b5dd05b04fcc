package com.ralbedor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.Waits;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-up and login by phone through the app's own request code (BaseParser, NetRequestTask, NetUtil) against the
 * replacement server, with the check code read from the server's log (the SMS gateway stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignUpRequestTest {

	private static final String TEL = "13812345678";
	private static final String DEVICE = "device-a";

	@Rule
	public final TestServer server = new TestServer();
	private final List<String> sms = new ArrayList<String>();
	/**
	 * Collects each check code the server logs, stored as "tel code", e.g. "13812345678 1234".
	 */
	private final java.util.logging.Handler smsLog = new java.util.logging.Handler() {
		@Override
		public void publish(LogRecord record) {
			Matcher m = Pattern.compile("SMS to (\\d+): check code (\\d+)").matcher(String.valueOf(record.getMessage()));
			if (m.find())
				sms.add(m.group(1) + " " + m.group(2));
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};

	@Before
	public void setUp() throws Exception {
		// The logger is global. The handler is added for each test and removed after it, or codes
		// from other tests would pile up.
		Logger.getLogger("server").addHandler(smsLog);
	}

	@After
	public void tearDown() {
		Logger.getLogger("server").removeHandler(smsLog);
	}

	/** Sends one request as the screens do (a NetRequestTask on its own thread) and waits for its message. */
	private static Message send(int action, Object... kv) throws Exception {
		BaseParser parser = TestAccounts.request(TestAccounts.coded(), action, kv);
		final Message[] got = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the looper recycles the message once handleMessage returns.
				got[0] = Message.obtain(msg);
			}
		};
		// Runs on its own thread as the screens do, and the message arrives on the main looper.
		new Thread(new NetRequestTask(parser).setHandler(handler)).start();
		Waits.waitFor("the answer to " + parser.action, () -> got[0] != null);
		return got[0];
	}

	private static JSONObject json(Message msg) {
		return ((BaseParser) msg.obj).getJson();
	}

	@Test
	public void signUpWithLoggedCodeThenLogoutAndLoginAgain() throws Exception {
		// a new phone: the login answers is_new and sends a check code, which the log shows
		Message first = send(R.string.action_login, "type", "tel", "tel", TEL, "device_token", DEVICE);
		// what carries the answer's error code, and 0 means success.
		assertEquals(0, first.what);
		assertEquals("1", json(first).optString("is_new"));
		String code = json(first).optString("sms_code");
		// The last logged code matches the one in the answer.
		assertEquals(TEL + " " + code, sms.get(sms.size() - 1));

		Message reg = send(R.string.action_register, "tel", TEL, "device_token", DEVICE);
		assertEquals(0, reg.what);
		String uid = json(reg).optString("user_id");
		assertFalse(uid.isEmpty());

		// the same device logs straight in
		Message again = send(R.string.action_login, "type", "tel", "tel", TEL, "device_token", DEVICE);
		assertEquals(uid, json(again).optString("user_id"));

		assertEquals(0, send(R.string.action_logout, "uid", uid).what);

		// after logout the phone needs a new code; the login that follows the code page logs in as the same user
		Message code2 = send(R.string.action_login, "type", "tel", "tel", TEL, "device_token", DEVICE);
		// After logout the login only sends a code, with no user id and no is_new.
		assertEquals("", json(code2).optString("user_id"));
		assertEquals("", json(code2).optString("is_new"));
		assertEquals(TEL + " " + json(code2).optString("sms_code"), sms.get(sms.size() - 1));
		// re_build 1 marks the login that follows the code page.
		Message login = send(R.string.action_login, "type", "tel", "tel", TEL, "device_token", DEVICE, "re_build", "1");
		assertEquals(0, login.what);
		assertEquals(uid, json(login).optString("user_id"));
	}

	@Test
	public void registerOrCodeLoginWithoutASentCodeIsRefused() throws Exception {
		Message reg = send(R.string.action_register, "tel", TEL, "device_token", DEVICE);
		// The answer is 20003 when no code was sent.
		assertEquals(20003, reg.what);
		assertTrue(json(reg).optString("error").length() > 0);

		send(R.string.action_login, "type", "tel", "tel", TEL, "device_token", DEVICE);
		assertEquals(0, send(R.string.action_register, "tel", TEL, "device_token", DEVICE).what);
		// the code was used up by the sign-up: a second register and a code login without a new code are refused
		assertEquals(20001, send(R.string.action_register, "tel", TEL, "device_token", DEVICE).what);
		// A code login from another device, with the code used up, is refused with 20003 as well.
		assertEquals(20003, send(R.string.action_login, "type", "tel", "tel", TEL, "device_token", "device-b",
				"re_build", "1").what);
	}
}
