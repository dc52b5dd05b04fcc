package com.ralbedor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralbedor.TestAccounts;
import com.ralbedor.TestServer;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.member.R;
import com.ralbedor.model.Account;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Server;

/** A request sent through NetRequestTask reaches the handler its caller set: with the answer, or failed when nothing answers. */
@RunWith(RobolectricTestRunner.class)
public class RequestTaskJobTest {

	private Server server;
	private Application app;

	@Before
	public void startServer() throws Exception {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Loads the circle list as the home screen does; the handler's onFinished result, or null on timeout. */
	private Boolean loadCircles() throws InterruptedException {
		final Boolean[] finished = new Boolean[1];
		GroupListRequest request = new GroupListRequest() {
			@Override
			public void onFinished(boolean success) {
				finished[0] = success;
			}
		};
		request.init(app);
		request.startLoading();
		long deadline = System.currentTimeMillis() + 10000;
		while (finished[0] == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return finished[0];
	}

	@Test
	public void circleListAnswerReachesTheHandlerAndAStoppedServerReportsFailure() throws Exception {
		String uid = TestAccounts.signUpAndLogin("13800000001");
		TestAccounts.post(R.string.action_create, "uid", uid, "name", "Hiking");

		assertEquals(Boolean.TRUE, loadCircles());
		List<Account> circles = (List<Account>) GroupIndexActivity.circleList.getItems();
		assertEquals(1, circles.size());
		assertEquals("Hiking", circles.get(0).getAlias());
		assertEquals(1, AppConfig.circleCount);

		server.stop();
		server = null;
		Boolean finished = loadCircles();
		assertNotNull("no answer reached the handler", finished);
		assertFalse(finished);
	}
}
