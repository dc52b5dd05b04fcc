/*
 * Shows a public-transit route in a WebView, from the user's current place to a target place
 * passed in the intent. Both ends are written as name(address). The start comes from the location
 * text and address stored in the application object, and the target comes from the activityplace
 * and activityAdd extras. The resulting query URL is loaded with JavaScript and zoom enabled, and
 * the attached web view client keeps followed links inside this WebView.
 */
package com.ralbedor.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.util.Logger;

public class BuslineActivity extends Activity {
    public static String TAG = "BuslineActivity";
    private WebView webView = null;
    /**
     * Exposed so the chrome client can reach this activity's window title and progress.
     */
    final Activity activity = this;
    //当前位置
    private String currentLocation = null;
    private String currentPlaceName = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.busline_activity);
        webView = (WebView) findViewById(R.id.webView);
        Intent intent = getIntent();
        String activityPlace = intent.getStringExtra("activityplace");
        String activityAdd = intent.getStringExtra("activityAdd");

        currentLocation=((MandalaApplication)getApplication()).locationAddress;
        currentPlaceName=((MandalaApplication)getApplication()).locationText;

        // With place text X and address Y the start becomes X(Y); a null part appears as the text
        // null in the URL.
        String fromPlace=currentPlaceName+"("+currentLocation+")";

        activityPlace=activityPlace+"("+activityAdd+")";

        Logger.log(TAG,"BuslineActivity=from:"+fromPlace+" activityAdd to:"+activityPlace);

        String url = "http://mo.amap.com/?from="+fromPlace+"&to="+activityPlace+"&type=0&opt=1&dev=1";

        Logger.log(TAG, "BuslineActivity=url:" + url);

        WebSettings webSettings = webView.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);

        webSettings.setSupportZoom(true);

        //设置Chrome客户端
        webView.setWebChromeClient(new BuslineChromeClient(BuslineActivity.this));
        //设置Web视图客户端
        webView.setWebViewClient(new BuslineWebViewClient(BuslineActivity.this));
        webView.loadUrl(url);
    }

}
