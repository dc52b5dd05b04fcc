/*
 * Keeps each user's card JSON as a string in the private preferences file card_cache, keyed by
 * user id. load parses it back and returns null when nothing is stored or the stored text is not
 * valid JSON.
 */
package com.ralbedor.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户名片的本地缓存（设置文件 card_cache，以用户 id 为键存名片的 json）
 */
public class CardCache {

	public static void save(String uid, Context context, JSONObject card) {
		context.getSharedPreferences("card_cache", Context.MODE_PRIVATE).edit()
				.putString(String.valueOf(uid), card.toString()).commit();
	}

	/** 缓存的名片，没有时为 null */
	public static JSONObject load(String uid, Context context) {
		String json = context.getSharedPreferences("card_cache", Context.MODE_PRIVATE)
				.getString(String.valueOf(uid), null);
		if (json == null) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	public static void clear(Context context, String uid) {
		context.getSharedPreferences("card_cache", Context.MODE_PRIVATE).edit()
				.remove(String.valueOf(uid)).commit();
	}
}
