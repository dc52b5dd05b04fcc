/*
 * Does the same upload as the login screen's callback, but for CheckCodePageActivity. Each
 * ContactInfo becomes a tel/name JSON object, and the array is posted with the user id and the
 * page's deviceToken in a BaseParser request kept on the page.
 */
package com.ralbedor.activity;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.model.ContactInfo;
import com.ralbedor.net.BaseParser;
import com.ralbedor.util.BaseCallback;
import com.ralbedor.util.NetRequestTask;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户同意读取通讯录后，把读出的联系人上传；上传的应答回到验证码页
 */
final class ContactsUploadCallback2 extends BaseCallback {
	final CheckCodePageActivity activity;

	ContactsUploadCallback2(CheckCodePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object data) {
		List contacts = (List) data;
		// Marked done before the empty check, so a refused or empty read still ends the callback.
		done = true;
		// 不同意时是空列表，不上传
		if (contacts == null || contacts.isEmpty()) {
			return;
		}
		JSONArray array = new JSONArray();
		try {
			for (Object o : contacts) {
				ContactInfo contact = (ContactInfo) o;
				JSONObject item = new JSONObject();
				item.put("tel", contact.getMobile());
				item.put("name", contact.getUsername());
				array.put(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseParser request = new BaseParser();
		request.action = activity.getString(R.string.action_upload_contacts);
		request.context = activity;
		request.requestMethod = "post";
		request.useErrorCode = true;
		HashMap params = new HashMap();
		params.put("uid", MandalaApplication.userId);
		// This page sends its deviceToken field as device_token, where the login screen sends
		// deviceUuid.
		params.put("device_token", activity.deviceToken);
		params.put("contacts", array.toString());
		request.params = params;
		activity.request = request;
		new NetRequestTask(request).run();
	}
}
