package com.ralbedor;

import android.net.Uri;

import com.ralbedor.member.R;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

import server.Server;

/** Starts the replacement server (stubs/server) in-process on the port that the app's app_host names. */
public final class TestServer {

	private TestServer() {
	}

	public static Server start() throws IOException {
		return Server.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.app_host)).getPort());
	}
}
