/*
 * Holds one shared instance that keeps a weak reference to the latest Context and builds or
 * resolves mail-style addresses from the current user id. getInstance must be called with a
 * non-null Context before createAddress, which reads that reference.
 */
package com.ralbedor.util.email;

import android.content.Context;

import com.ralbedor.app.MandalaApplication;

import java.lang.ref.WeakReference;

public class AppInfo {

	private String[] defaultDomains;

	private WeakReference contextRef;
	private static AppInfo instance = new AppInfo();
	private String appLabel;
	private String appTag;

	public AppInfo() {
		defaultDomains = new String[] { "http://www.126.com",
				"http://wapmail.wo.com.cn", "http://www.eyou.com",
				"http://www.188.com", "http://www.188.com" };
	}

	public static AppInfo getInstance(Context context) {
		if (context == null) {
			return null;
		} else {
			instance.contextRef = new WeakReference(context);
			return instance;
		}
	}

	public String getAppLabel() {
		appLabel = MandalaApplication.userId;
		return appLabel;
	}

	public String createAddress(int id) {
		Context context = (Context) instance.contextRef.get();
		MandalaApplication app = (MandalaApplication) context.getApplicationContext();
		appTag = MandalaApplication.userId;
		// With user id u1 and id 7, the result is u1@7.
		return appTag + "@" + id;
	}

	// Returns the last known web-mail URL for the address's domain, else a guessed one.
	public String resolveMailUrl(String address) {
		String regex = "@";
		// Without an '@', indexOf returns -1, so the whole address is taken as the domain.
		int i = address.indexOf(regex);
		String domain = address.substring(i + 1);
		String url = null;
		for (String domainUrl : defaultDomains) {

			// Matching is by suffix and the last match wins, so a domain of just com picks the
			// last entry ending in com.
			if (domainUrl.endsWith(domain)) {
				url = domainUrl;
			}
		}
		if (url == null) {
			url = "http://email." + domain;
		}
		return url;
	}
}
