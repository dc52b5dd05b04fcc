package com.ralbedor;

import android.content.Context;

import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.util.NetRequestTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Makes accounts on the replacement server through the app's own request code, for tests that need a user. */
public final class TestAccounts {

	private TestAccounts() {
	}

	/** Sends one request on the calling thread (NetRequestTask.execute) and returns its answer. */
	public static JSONObject post(int action, Object... kv) {
		Context context = RuntimeEnvironment.getApplication();
		BaseParser parser = new BaseParser();
		parser.context = context;
		parser.action = context.getString(action);
		parser.useErrorCode = true;
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			params.put((String) kv[i], kv[i + 1]);
		parser.params = params;
		NetRequestTask.execute(parser, null);
		return parser.getJson();
	}

	/** Signs up the phone from this device (code, then register) and logs the app in as that user; returns the uid. */
	public static String signUpAndLogin(String tel) {
		post(R.string.action_login, "type", "tel", "tel", tel, "device_token", DeviceInfo.uuid);
		String uid = post(R.string.action_register, "tel", tel, "device_token", DeviceInfo.uuid).optString("user_id");
		((MandalaApplication) RuntimeEnvironment.getApplication()).login(uid);
		return uid;
	}
}
