/*
 * Parses the Weibo profile reply: screen_name is URL-decoded, trimmed and kept in
 * activity.nickName, and id is bound with it through bindSnsAccount using type 1 and "1".
 */
package com.ralbedor.group.activity;

import java.net.URLDecoder;

import com.ralbedor.util.Logger;

import org.json.JSONObject;

class WeiboProfileListener implements com.weibo.sdk.android.net.RequestListener {
	final WeiboAuthListener2 outer;
	WeiboProfileListener(WeiboAuthListener2 authListener2) {
		super();
		outer = authListener2;
	}
	@Override
	public void onError(com.weibo.sdk.android.WeiboException e) {
		Logger.error("SettingMyAccountActivity", "\u93c2\u7248\u6c2e\u5bf0\ue1bc\u5d25", e);
	}

	@Override
	public void onComplete(String values) {
		JSONObject js = null;
		try {
			js = new JSONObject(values);
			outer.activity.nickName = js.getString("screen_name");
			outer.activity.nickName = URLDecoder.decode(
					outer.activity.nickName, "utf-8");
			Logger.debug(
					"SettingMyAccountActivity",
					" 新浪=======" + outer.activity.nickName);
			// The trim runs after the debug log, so the logged name may still carry surrounding
			// spaces.
			outer.activity.nickName = outer.activity.nickName.trim();
			
			// Every exception below is swallowed; a reply without id leaves nickName already
			// updated but binds nothing.
			String account = js.getString("id");
			outer.activity
					.bindSnsAccount(account, outer.activity.nickName,
							1, "1");
			
		} catch (Exception e) {
		}
	}
}
