/*
 * Checks two BaseParser rules on requests that are built but never sent. isSameRequest compares
 * the method and each name's value. checkUpdate reads min_version and last_version against the
 * app's version 1.0 and a day count.
 */
package com.ralbedor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralbedor.TestAccounts;
import com.ralbedor.member.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules BaseParser gives every request: which requests count as the same, and the version check's flags. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** A reply deletion as ReplyActivity.deleteReply builds it. */
	private static BaseParser deleteReply(Object rid, Object index) {
		BaseParser request = TestAccounts.request(TestAccounts.coded(), R.string.action_del_reply, "uid", "7", "rid",
				rid, "index", index);
		request.filter = true;
		return request;
	}

	@Test
	public void requestsAreTheSameOnlyWhenEachNameHasTheSameValue() {
		assertTrue(deleteReply("5", "2").isSameRequest(deleteReply("5", "2")));
		// the same values under other names, or one value differing, make another request
		assertFalse(deleteReply("5", "2").isSameRequest(deleteReply("2", "5")));
		assertFalse(deleteReply("5", "5").isSameRequest(deleteReply("5", "2")));
		BaseParser get = deleteReply("5", "2");
		get.requestMethod = "get";
		// Only the method differs, yet the requests no longer match.
		assertFalse(get.isSameRequest(deleteReply("5", "2")));
	}

	/**
	 * Builds a version-check answer with the given min and last versions and the update text
	 * fixes.
	 */
	private BaseParser versionAnswer(String min, String last) {
		BaseParser parser = new BaseParser();
		parser.context = context;
		parser.useErrorCode = true;
		parser.response = "{\"error_code\":0,\"min_version\":\"" + min + "\",\"last_version\":\"" + last
				+ "\",\"content\":\"fixes\"}";
		return parser;
	}

	@Test
	public void optionalUpdateWaitsMoreThanThreeDaysWhileAForcedOneDoesNot() {
		// the app is versionName 1.0
		Object[] offered = versionAnswer("1.0", "1.1").checkUpdate(4);
		// With min 1.0 and last 1.1, four days gives code 1 (an optional update) along with the
		// text and the new version, while three days gives 0.
		assertEquals(1, offered[0]);
		assertEquals("fixes", offered[1]);
		assertEquals("1.1", offered[2]);
		assertEquals(0, versionAnswer("1.0", "1.1").checkUpdate(3)[0]);
		// min_version 1.1 is above the app's 1.0, so code 2 comes back even at zero days.
		assertEquals(2, versionAnswer("1.1", "1.1").checkUpdate(0)[0]);
		// When last_version equals the app's version there is no update, giving code 0 even after
		// nine days.
		assertEquals(0, versionAnswer("1.0", "1.0").checkUpdate(9)[0]);
		BaseParser other = new BaseParser();
		other.context = context;
		other.response = "{\"error_code\":0}";
		// A parser with neither useErrorCode nor version fields returns null.
		assertNull(other.checkUpdate(9));
	}
}
