/*
 * Loads the circle list through GroupListRequest, as the home screen does, and waits for its
 * onFinished flag. With the server up, the flag is true, and the static circle list and count show
 * the one circle made. After the server stops, the same load must still reach the handler, this
 * time with false.
 */
package com.ralbedor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.Waits;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.model.Account;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A request sent through NetRequestTask reaches the handler its caller set: with the answer, or failed when nothing answers. */
@RunWith(RobolectricTestRunner.class)
public class RequestTaskJobTest {

	@Rule
	public final TestServer server = new TestServer();

	/** Loads the circle list as the home screen does; the handler's onFinished result. */
	private static Boolean loadCircles() throws Exception {
		// Stays null until the handler runs, so the wait can tell no answer apart from false.
		final Boolean[] finished = new Boolean[1];
		GroupListRequest request = new GroupListRequest() {
			@Override
			public void onFinished(boolean success) {
				finished[0] = success;
			}
		};
		request.init(RuntimeEnvironment.getApplication());
		request.startLoading();
		Waits.waitFor("the handler's answer", () -> finished[0] != null);
		return finished[0];
	}

	@Test
	public void circleListAnswerReachesTheHandlerAndAStoppedServerReportsFailure() throws Exception {
		String uid = TestAccounts.signUpAndLogin("13800000001");
		TestAccounts.circle(uid, "Hiking");

		assertEquals(Boolean.TRUE, loadCircles());
		List<Account> circles = (List<Account>) GroupIndexActivity.circleList.getItems();
		assertEquals(1, circles.size());
		assertEquals("Hiking", circles.get(0).getAlias());
		assertEquals(1, AppConfig.circleCount);

		// With the server stopped the next load cannot connect, yet the handler must still be
		// called.
		server.stop();
		Boolean finished = loadCircles();
		assertNotNull("no answer reached the handler", finished);
		assertFalse(finished);
	}
}
