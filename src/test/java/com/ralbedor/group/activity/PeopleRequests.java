package com.ralbedor.group.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralbedor.net.BaseParser;
import com.ralbedor.util.NetRequestTask;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Test side: sends requests as the screens build them (BaseParser + NetRequestTask) and waits on the main looper. */
final class PeopleRequests {

	private PeopleRequests() {
	}

	/** A parser that reads error_code, as most screens set it. */
	static BaseParser coded() {
		BaseParser parser = new BaseParser();
		parser.useErrorCode = true;
		return parser;
	}

	/** Posts the action (a string resource id) with the given name/value pairs through NetUtil, on this thread. */
	static <T extends BaseParser> T send(T parser, int action, Object... kv) {
		parser.context = RuntimeEnvironment.getApplication();
		parser.requestMethod = "post";
		parser.action = parser.context.getString(action);
		HashMap<String, Object> params = new HashMap<String, Object>();
		for (int k = 0; k + 1 < kv.length; k += 2)
			params.put((String) kv[k], kv[k + 1]);
		parser.params = params;
		NetRequestTask.execute(parser, null);
		return parser;
	}

	/** A new member by phone, as the check-code page registers one; answers the uid. */
	static String register(String tel) throws Exception {
		send(coded(), com.ralbedor.member.R.string.setting_send_mobile_rendom, "mobile", tel);
		BaseParser reg = send(coded(), com.ralbedor.member.R.string.action_register, "tel", tel,
				"device_token", "dev-" + tel);
		assertTrue(reg.response, reg.isSuccess());
		return reg.getJson().getString("user_id");
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("condition not met in 10 s");
			Thread.sleep(20);
		}
	}
}
