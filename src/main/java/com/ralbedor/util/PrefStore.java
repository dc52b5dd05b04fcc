/*
 * Reads, writes and removes strings in a private SharedPreferences file named by AppInfo's
 * getAppLabel. The Context is held only through a WeakReference, so this store does not keep it
 * alive.
 */
package com.ralbedor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralbedor.util.email.AppInfo;

import java.lang.ref.WeakReference;

public class PrefStore {

	private WeakReference contextRef;
	private String prefsName;

	public PrefStore(Context context) {

		contextRef = new WeakReference(context);
		prefsName = AppInfo.getInstance(context).getAppLabel();
	}

	public String getValue(String key) {

		// A key that was never stored reads as the empty string.
		return ((Context) contextRef.get()).getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
	}

	public void putValue(String key, String value) {

		SharedPreferences.Editor editor = ((Context) contextRef.get()).getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();

		editor.putString(key, value);
		// commit writes synchronously and blocks until the value is stored.
		editor.commit();
	}

	public void removeValue(String key) {

		SharedPreferences.Editor editor = ((Context) contextRef.get()).getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();

		editor.remove(key);
		editor.commit();
	}

}
