package com.ralbedor;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.ralbedor.member.R;

import java.io.IOException;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import server.Server;

/**
 * The replacement server (stubs/server) in-process on the port that the app's app_host names, started before each
 * test and stopped after it: {@code @Rule public final TestServer server = new TestServer();}
 */
public final class TestServer extends ExternalResource {

	private Server server;

	@Override
	protected void before() throws IOException {
		// The port comes from app_host so the app's requests reach this server. A host without a
		// port gives -1.
		server = Server.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.app_host)).getPort());
		// the push bind answer that the application's start asked for
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Override
	protected void after() {
		stop();
	}

	/** Stops the server now (a test may, to see the app without it). */
	public void stop() {
		// The null check lets stop run twice: after a test stops the server, after() finds nothing
		// left to stop.
		if (server != null)
			server.stop();
		server = null;
	}
}
