/*
 * Keeps navigation in the route WebView: each requested link is loaded into the same view, and
 * returning true stops the system from opening it elsewhere.
 */
package com.ralbedor.map;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class BuslineWebViewClient  extends WebViewClient {
    BuslineWebViewClient(BuslineActivity buslineActivity) {
        super();
        this.activity = buslineActivity;
    }

    final BuslineActivity activity;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
