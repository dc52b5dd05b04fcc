/*
 * Checks BaseParser's success and error-code rules on a canned response, with no network involved.
 * With useErrorCode set, error_code decides; without it, result 1 means success. A body that is
 * not JSON, or a null one, fails with code -1.
 */
package com.ralbedor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request result rules: error_code or result, and a response that is not JSON. */
@RunWith(RobolectricTestRunner.class)
public class BaseParserTest {

	/**
	 * Sets the parser up as if a request had already returned this response.
	 */
	private static BaseParser answered(boolean useErrorCode, String response) {
		BaseParser parser = new BaseParser();
		parser.useErrorCode = useErrorCode;
		parser.response = response;
		return parser;
	}

	@Test
	public void errorCodeZeroIsSuccessAndOtherCodesAreReported() {
		assertTrue(answered(true, "{\"error_code\":0}").isSuccess());
		BaseParser refused = answered(true, "{\"error_code\":3,\"result\":1}");
		assertFalse(refused.isSuccess());
		assertEquals(3, refused.getErrorCode());
	}

	@Test
	public void resultOneIsSuccessWhenErrorCodeIsNotUsed() {
		// result 1 counts as success even with error_code 5, because in this mode only result is
		// read.
		assertTrue(answered(false, "{\"result\":1,\"error_code\":5}").isSuccess());
		BaseParser refused = answered(false, "{\"result\":0}");
		assertFalse(refused.isSuccess());
		assertEquals(0, refused.getErrorCode());
		// A null result gives -1, the same code as an unreadable body.
		assertEquals(-1, answered(false, "{\"result\":null}").getErrorCode());
	}

	@Test
	public void responseThatIsNotJsonOrMissingFails() {
		BaseParser broken = answered(true, "<html>502</html>");
		assertFalse(broken.isSuccess());
		assertEquals(-1, broken.getErrorCode());
		// getJson on a body that does not parse yields an empty object of length zero.
		assertEquals(0, broken.getJson().length());
		assertFalse(answered(false, null).isSuccess());
		assertEquals(-1, answered(false, null).getErrorCode());
	}
}
