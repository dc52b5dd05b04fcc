package com.ralbedor;

import android.os.Looper;

import com.ralbedor.member.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Puts users and circles into the replacement server as earlier app requests would have, for the circle tests. */
public final class CircleSeed {

	private CircleSeed() {
	}

	/** Runs the main looper until done holds, for at most 10 s. */
	public static void await(String what, Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}

	/** Posts the form (name, value, ...) to the action and answers the JSON. */
	public static JSONObject post(String action, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(URLEncoder.encode(kv[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		String host = RuntimeEnvironment.getApplication().getString(R.string.app_host);
		HttpURLConnection c = (HttpURLConnection) new URL(host + action).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.toString().getBytes("UTF-8"));
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				b.write(buf, 0, n);
			}
		}
		return new JSONObject(b.toString("UTF-8"));
	}

	/** Signs up the phone on the device (check code, then register) and answers the new user id. */
	public static String register(String tel, String device) throws Exception {
		post("setting_send_mobile_rendom", "mobile", tel);
		return post("action_register", "tel", tel, "device_token", device).getString("user_id");
	}

	/** Creates a circle owned by uid and answers its id. */
	public static String circle(String uid, String name, String password) throws Exception {
		return post("action_create", "uid", uid, "name", name, "password", password).getString("cid");
	}

	/** The circle as uid sees it (group_setting). */
	public static JSONObject circleInfo(String uid, String cid) throws Exception {
		return post("group_setting", "uid", uid, "cid", cid);
	}

	/** Joins uid to the circle with its password (action_add_group); answers the error_code, 0 when joined. */
	public static int join(String uid, String cid, String password) throws Exception {
		return post("action_add_group", "uid", uid, "cid", cid, "password", password).optInt("error_code");
	}
}
