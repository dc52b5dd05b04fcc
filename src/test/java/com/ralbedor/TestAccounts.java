package com.ralbedor;

import static org.junit.Assert.assertEquals;

import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.model.Member;
import com.ralbedor.net.BaseParser;
import com.ralbedor.net.MemberSettingParser;
import com.ralbedor.util.MemberStorage;
import com.ralbedor.util.NetRequestTask;

import java.util.HashMap;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Requests as the screens build them (BaseParser, NetRequestTask, NetUtil), and the users and circles that earlier
 * app requests would have put on the replacement server, for tests that need them.
 */
public final class TestAccounts {

	private TestAccounts() {
	}

	/** A parser that reads error_code, as most screens set it. */
	public static BaseParser coded() {
		BaseParser parser = new BaseParser();
		// Answers are then read by their error_code.
		parser.useErrorCode = true;
		return parser;
	}

	/** Sets the action (a string resource id) and its name/value pairs on the parser, as the screens do. */
	public static <T extends BaseParser> T request(T parser, int action, Object... kv) {
		// The application context resolves the action's string resource.
		parser.context = RuntimeEnvironment.getApplication();
		parser.action = parser.context.getString(action);
		parser.params = new HashMap<String, Object>();
		// Pairs are taken in order. A last key without a value is dropped.
		for (int i = 0; i + 1 < kv.length; i += 2)
			parser.params.put(kv[i], kv[i + 1]);
		return parser;
	}

	/** Sends the request on the calling thread (NetRequestTask.execute) and returns the parser with its answer. */
	public static <T extends BaseParser> T send(T parser, int action, Object... kv) {
		// Returns only once the answer is in the parser, so getJson can be read straight after.
		NetRequestTask.execute(request(parser, action, kv), null);
		return parser;
	}

	/** Sends the action and returns its answer. */
	public static JSONObject post(int action, Object... kv) {
		return send(coded(), action, kv).getJson();
	}

	/** Sends the action and returns its answer; fails unless error_code is 0. */
	public static JSONObject ok(int action, Object... kv) {
		BaseParser parser = send(coded(), action, kv);
		// On failure the message shows the action and the raw response.
		assertEquals(parser.action + " " + parser.response, 0, parser.getErrorCode());
		return parser.getJson();
	}

	/** Makes uid the app's user; returns it. */
	public static String login(String uid) {
		((MandalaApplication) RuntimeEnvironment.getApplication()).login(uid);
		return uid;
	}

	/** Signs up the phone on the device (a check code sent, then action_register) and returns the new user id. */
	public static String register(String tel, String device) {
		// Not checked: registration goes ahead whatever the check code request answered.
		post(R.string.setting_send_mobile_rendom, "mobile", tel);
		return ok(R.string.action_register, "tel", tel, "device_token", device).optString("user_id");
	}

	/** Signs up the phone on its own device, "dev-" and the phone. */
	public static String register(String tel) {
		// For example, 13800000002 registers on device dev-13800000002.
		return register(tel, "dev-" + tel);
	}

	/** Signs up the phone on this device (DeviceInfo.uuid) and logs the app in as that user; returns the uid. */
	public static String signUpAndLogin(String tel) {
		return login(register(tel, DeviceInfo.uuid));
	}

	/** Loads the member's profile and keeps it as the settings home does (setting_find_memberbyid). */
	public static void storeProfile(String uid) {
		MemberSettingParser parser = new MemberSettingParser();
		parser.useErrorCode = true;
		// uid and target_uid are the same, so the user reads their own profile.
		send(parser, R.string.setting_find_memberbyid, "uid", uid, "target_uid", uid);
		new MemberStorage(parser.context).save((Member) parser.parse(new Member()));
	}

	/** Creates an open circle owned by uid and returns its id. */
	public static String circle(String uid, String name) {
		return ok(R.string.action_create, "uid", uid, "name", name).optString("cid");
	}

	/** The circle as uid sees it (group_setting). */
	public static JSONObject circleInfo(String uid, String cid) {
		return post(R.string.group_setting, "uid", uid, "cid", cid);
	}

	/** Joins uid to the circle with its password (action_add_group); returns the error_code, 0 when joined. */
	public static int join(String uid, String cid, String password) {
		// optInt gives 0 when error_code is missing, which reads the same as joined.
		return post(R.string.action_add_group, "uid", uid, "cid", cid, "password", password).optInt("error_code");
	}
}
