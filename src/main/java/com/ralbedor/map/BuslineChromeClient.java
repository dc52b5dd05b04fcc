/*
 * Reports page loading of the route WebView through the owning activity's window: each progress
 * update sets a loading title and passes a scaled progress value to setProgress.
 */
package com.ralbedor.map;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ralbedor.member.R;

class BuslineChromeClient extends WebChromeClient {
    BuslineChromeClient(BuslineActivity buslineActivity) {
        super();
        this.activity = buslineActivity;
    }

    final BuslineActivity activity;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.activity.setTitle("Loading...");
        activity.activity.setProgress(newProgress * 100 * 500);
        if (newProgress == 50000)
            activity.activity.setTitle(R.string.app_name);
    }
}
