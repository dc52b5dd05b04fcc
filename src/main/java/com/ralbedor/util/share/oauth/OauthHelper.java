/*
 * Stores and reads third-party login tokens in preferences. saveAuth pulls a token, an expiry and
 * a third-party user id from whichever token object an SDK returned, then writes them under keys
 * prefixed by the platform code. The save and on methods, recordLogin and authorize all forward to
 * it. checkAuth, getAccessToken and getQqAuth read the same keys back, and recordEvent removes
 * them. The singleton keeps no fields of its own, so everything lives in the preferences files.
 */
package com.ralbedor.util.share.oauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ralbedor.app.MandalaApplication;
import com.tencent.connect.auth.QQAuth;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 第三方账号的授权信息，按平台保存在设置文件 oauth 中。平台：0 腾讯微博，1 新浪微博，
 * 3 QQ 空间，4 人人网，5 豆瓣；其余分享方式不需要授权。
 * 保存时第三方用户 id 还记入以当前用户 id 命名的设置文件（键 uid），绑定账号时从那里读。
 */
public class OauthHelper {

	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static OauthHelper instance = new OauthHelper();

	public static OauthHelper getInstance() {
		return instance;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("oauth", Context.MODE_PRIVATE);
	}

	/**
	 * Lists the platform codes that need a stored token; for example, 2 is not listed, so
	 * checkAuth treats it as always ready.
	 */
	private static boolean needsAuth(int type) {
		return type == 0 || type == 1 || type == 3 || type == 4 || type == 5;
	}

	/**
	 * 保存一次授权的结果。auth 可以是 Bundle（access_token、expires_in、uid 或 openid）、
	 * 新浪的 Oauth2AccessToken、腾讯微博的 OAuthV2、人人网的 AccessToken，或其他令牌对象。
	 */
	public void saveAuth(Context context, Object auth, int type) {
		// A null result saves nothing and leaves any earlier authorization in place.
		if (auth == null) {
			return;
		}
		String token;
		String expires = "";
		String uid = "";
		if (auth instanceof Bundle) {
			Bundle b = (Bundle) auth;
			token = b.getString("access_token");
			// Bundle.get returns the raw value, so a numeric expires_in is stored as its text, and
			// a missing key gives the text "null".
			expires = String.valueOf(b.get("expires_in"));
			uid = b.getString("uid") != null ? b.getString("uid") : b.getString("openid");
		} else if (auth instanceof Oauth2AccessToken) {
			token = ((Oauth2AccessToken) auth).getToken();
			uid = ((Oauth2AccessToken) auth).getUid();
		} else if (auth instanceof OAuthV2) {
			OAuthV2 o = (OAuthV2) auth;
			token = o.getAccessToken();
			expires = o.getExpiresIn();
			uid = o.getOpenid();
		} else if (auth instanceof com.renren.vo.AccessToken) {
			com.renren.vo.AccessToken t = (com.renren.vo.AccessToken) auth;
			token = t.getAccessToken();
			expires = String.valueOf(t.getExpiresIn());
			uid = t.getUid();
		} else {
			// Any other token type is stored by its string form, with no expiry and no user id.
			token = auth.toString();
		}
		// Without a token nothing is written, so a failed login cannot overwrite a working one.
		if (token == null || token.length() == 0) {
			return;
		}
		// For type 1 this writes 1_token, 1_expires and 1_uid, and commit finishes writing before
		// it returns.
		prefs(context).edit().putString(type + "_token", token).putString(type + "_expires", expires)
				.putString(type + "_uid", uid).commit();
		// The user id also goes into the file named after the current app user id, under the
		// single key uid, so each platform saved later replaces the value of the one before.
		if (uid != null && uid.length() > 0) {
			context.getSharedPreferences(String.valueOf(MandalaApplication.userId), Context.MODE_PRIVATE).edit()
					.putString("uid", uid).commit();
		}
	}

	/**
	 * Each of these methods forwards its arguments unchanged to saveAuth.
	 */
	public void saveAuthData(Context context, Object auth, int type) {
		saveAuth(context, auth, type);
	}

	public void saveAuthInfo(Context context, Object auth, int type) {
		saveAuth(context, auth, type);
	}

	public void saveBundleAuth(Context context, Object auth, int type) {
		saveAuth(context, auth, type);
	}

	public void saveOAuthAuth(Context context, Object auth, int type) {
		saveAuth(context, auth, type);
	}

	public void saveRenrenAuth(Context context, Object auth, int type) {
		saveAuth(context, auth, type);
	}

	public void saveTokenAuth(Context context, Object auth, int type) {
		saveAuth(context, auth, type);
	}

	public void handleAuthResult(Context context, Object auth, int type) {
		saveAuth(context, auth, type);
	}

	public void onAuthResult(Context context, Object auth, int type) {
		saveAuth(context, auth, type);
	}

	public void onBundleAuth(Context context, Object auth, int type) {
		saveAuth(context, auth, type);
	}

	public void onTencentAuth(Context context, Object auth, int type) {
		saveAuth(context, auth, type);
	}

	public void onRenrenAuth(Context context, Object auth, int type) {
		saveAuth(context, auth, type);
	}

	public void onTokenAuth(Context context, Object auth, int type) {
		saveAuth(context, auth, type);
	}

	public void recordLogin(Context context, Object auth, int type) {
		saveAuth(context, auth, type);
	}

	public void authorize(Context context, Object auth, int type) {
		saveAuth(context, auth, type);
	}

	/** 解除绑定：删除该平台的授权 */
	public void recordEvent(Context context, int type) {
		// Only this platform's three keys are removed; the uid copy in the per-user file stays.
		prefs(context).edit().remove(type + "_token").remove(type + "_expires").remove(type + "_uid").commit();
	}

	/** 该平台能否直接分享：不需授权的平台总是可以，其余要有保存的授权 */
	public boolean checkAuth(Context context, int type) {
		if (!needsAuth(type)) {
			return true;
		}
		// Because the default is an empty string, a platform that was never saved reads as not
		// authorized.
		return prefs(context).getString(type + "_token", "").length() > 0;
	}

	public boolean isAuthorized(Context context, int type) {
		return checkAuth(context, type);
	}

	/** 新浪微博的令牌，没有授权时为 null */
	public Object getAccessToken(Context context, int type) {
		SharedPreferences p = prefs(context);
		String token = p.getString(type + "_token", "");
		if (token.length() == 0) {
			return null;
		}
		// Built from the stored token and expiry text; the user id is not restored.
		return new Oauth2AccessToken(token, p.getString(type + "_expires", ""));
	}

	public Object getWeiboAuth(Context context, int type) {
		return getAccessToken(context, type);
	}

	/** 带上保存的令牌的 QQAuth */
	public Object getQqAuth(Context context, int type) {
		SharedPreferences p = prefs(context);
		// A new QQAuth is created on each call, and any value that was never saved is passed as an
		// empty string.
		QQAuth auth = QQAuth.createInstance(QQ_APP_ID, context);
		auth.setAccessToken(p.getString(type + "_token", ""), p.getString(type + "_expires", ""));
		auth.setOpenId(context, p.getString(type + "_uid", ""));
		return auth;
	}
}
