/*
 * Stores the push binding in the private "push" preferences under two keys, push_id and bind_user,
 * so a saved id is handed back only for the user it was bound under. MyReceiver writes it through
 * saveBinding after a bind. init copies the stored id back into MyReceiver's static fields when
 * they are empty, for example after a process restart.
 */
package com.ralbedor.util.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralbedor.app.MandalaApplication;

/**
 * 推送绑定的保存与读取：绑定结果（推送 id 和绑定时登录的用户）存在 "push" 设置文件里
 */
public class PushUtil {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("push", Context.MODE_PRIVATE);
	}

	/** 清单中 application 的 meta-data 值，没有时为 null */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Returns null when the manifest has no application meta-data or the key is absent.
			// getString also gives null for a value that is not a string.
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 记下绑定结果，属于当前登录的用户 */
	static void saveBinding(Context context, String pushId) {
		// The user is stored as text through String.valueOf, the same conversion getPushId uses
		// when it compares. commit writes synchronously.
		prefs(context).edit().putString("push_id", pushId)
				.putString("bind_user", String.valueOf(MandalaApplication.userId)).commit();
	}

	/** 该用户是否已绑定推送 */
	public static boolean isBound(String userId, Context context) {
		return getPushId(userId, context).length() > 0;
	}

	/** 该用户绑定的推送 id，没有时为 "" */
	public static String getPushId(String userId, Context context) {
		SharedPreferences p = prefs(context);
		// A different user, or no stored user, gives "". For example, an id bound under 42 and
		// asked for by 7 is not returned. A null userId becomes the text null, which never matches
		// a missing entry.
		if (!String.valueOf(userId).equals(p.getString("bind_user", null))) {
			return "";
		}
		return p.getString("push_id", "");
	}

	/** 进程重启后，把存下的推送 id 放回 MyReceiver */
	public static void init(Context context) {
		// Fills the fields only when they are empty, so an id that MyReceiver has already set is
		// not overwritten.
		if (MyReceiver.pushId == null || MyReceiver.pushId.length() == 0) {
			MyReceiver.pushId = getPushId(MandalaApplication.userId, context);
			MyReceiver.pushUserId = MyReceiver.pushId;
		}
	}
}
