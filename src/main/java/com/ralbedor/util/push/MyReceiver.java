/*
 * Handles the push service's receive broadcasts and acts only on a successful bind result that
 * carries content. It takes response_params.user_id from the JSON payload into the static pushId
 * and pushUserId, which PushUtil.init also fills, and stores it through PushUtil.saveBinding
 * together with MandalaApplication.userId.
 */
package com.ralbedor.util.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;
import com.ralbedor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收推送服务的广播。绑定成功时记下推送服务给的 user_id（登录时作为 bpush_id 发给服务器），
 * 并由 PushUtil 存起来。
 */
public class MyReceiver extends BroadcastReceiver {

	/** 推送服务给的设备 id */
	public static String pushId = "";
	public static String pushUserId = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!PushConstants.ACTION_RECEIVE.equals(intent.getAction())) {
			Logger.debug("MyReceiver", "推送广播：" + intent.getAction());
			return;
		}
		String method = intent.getStringExtra(PushConstants.EXTRA_METHOD);
		// A missing error code counts as success.
		int error = intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, PushConstants.ERROR_SUCCESS);
		byte[] content = intent.getByteArrayExtra(PushConstants.EXTRA_CONTENT);
		// Any method other than bind, and a bind without content, returns without logging.
		if (!PushConstants.METHOD_BIND.equals(method) || content == null) {
			return;
		}
		if (error != PushConstants.ERROR_SUCCESS) {
			Logger.warn("MyReceiver", "推送绑定失败：" + error);
			return;
		}
		try {
			// Expects a response_params object holding user_id. A missing key throws
			// JSONException, which is logged, and the old ids stay in place.
			JSONObject params = new JSONObject(new String(content, "UTF-8")).getJSONObject("response_params");
			pushId = params.getString("user_id");
			pushUserId = pushId;
			PushUtil.saveBinding(context, pushId);
		} catch (JSONException e) {
			Logger.error("MyReceiver", "推送绑定结果解析失败", e);
		} catch (java.io.UnsupportedEncodingException e) {
			Logger.error("MyReceiver", "推送绑定结果解析失败", e);
		}
	}
}
