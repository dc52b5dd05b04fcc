/*
 * An Activity that shows an OAuth authorization page in a full-screen WebView under a title bar,
 * and returns the token fields to the caller. A progress dialog covers the first page load. The
 * WebViewClient watches each page start for the redirect address; when it matches, QZoneOauthPaser
 * splits the URL fragment into the shared bundle. That bundle is then sent back under the "qzone"
 * extra with result code 3. The back key and cancelling the dialog also return code 3 with the
 * same bundle field, which stays null if no redirect has been seen yet.
 */
package com.tencent.qzone.authwebview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralbedor.app.data.AppConfig;
import com.ralbedor.member.R;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.Logger;
import com.tencent.qzone.paser.QZoneOauthPaser;

import java.net.URLEncoder;

/**
 * 腾讯qzone授权页面
 */
public class QZoneAuthWebView extends Activity {
	/**
	 * Redirect address that is compared by prefix in onPageStarted. It must match the redirect_uri
	 * sent in the authorize request, or the token fragment is never captured.
	 */
	static String SUCCESS_URL = "http://open.z.qq.com/moc2/success.jsp";// 回调地址
	WebView webView;
	String TAG = this.getClass().getSimpleName();
	ProgressDialog dialog;
	/**
	 * Stays null until a successful redirect is parsed, so an early return passes a null extra.
	 */
	Bundle bundle;
	QZoneOauthPaser paser;
	private static String OPENID_URL = "https://graph.z.qq.com/moc2/me";

	@Override
	public void onBackPressed() {
		
		// The system back key returns code 3 like the success path, so the caller has to tell the
		// cases apart by whether the bundle is null.
		Intent intent = new Intent();
		intent.putExtra("qzone", bundle);
		setResult(3, intent);
		finish();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppConfig.mode.equals("1")) {
		}
		webView = new WebView(this);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		TitleBar bar = new TitleBar(this);
		bar.setTitle(getString(R.string.str_sns_qzone_login));
		bar.setBackgroundColor(Color.parseColor("#F03900"));
		bar.getGo().setVisibility(View.INVISIBLE);

		bar.getBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title-bar back button finishes without calling setResult, so the caller gets
				// the default cancelled code rather than 3.
				webView.stopLoading();

				finish();
			}
		});

		LinearLayout baselinear = new LinearLayout(QZoneAuthWebView.this);
		baselinear.setOrientation(LinearLayout.VERTICAL);
		baselinear.addView(bar);
		baselinear.addView(webView);

		// The dialog is only built and shown while the Activity is still alive. Later callbacks
		// call dialog methods directly and rely on the field being set.
		if (!isFinishing()) {
			dialog = new ProgressDialog(QZoneAuthWebView.this);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					// Cancelling the dialog, for example with the back key while loading, abandons
					// the login and reports code 3 with whatever bundle exists.
					arg0.dismiss();
					webView.stopLoading();
					Intent intent = new Intent();
					intent.putExtra("qzone", bundle);
					QZoneAuthWebView.this.setResult(3, intent);
					QZoneAuthWebView.this.finish();
				}
			});

			dialog.setMessage("loading...");
			dialog.show();
		}
		Logger.info(TAG, "authWeb start...");

		paser = new QZoneOauthPaser();
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		// The redirect address is URL-encoded so its own ':' and '/' survive as a single query
		// value.
		String str = URLEncoder.encode("http://open.z.qq.com/moc2/success.jsp");// 编码
		webView.loadUrl("https://openmobile.qq.com/oauth2.0/m_authorize?response_type=token&client_id=YOUR_QZONE_APP_ID&display=mobile&redirect_uri="
				+ str + "&scope=all");
		// The client is set after loadUrl, but on the same main thread before any callback can
		// run, so the first page still goes through these overrides.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (dialog.isShowing())
					dialog.dismiss();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logger.debug(TAG, "page start ...");
				// The token arrives in the URL fragment of the redirect, so it is read here when
				// the page starts, before the redirect page itself loads.
				if (url.startsWith(SUCCESS_URL)) {
					// Loading stops so the redirect page is never displayed.
					view.stopLoading();
					bundle = paser.accessTokenPaser(url);
					Logger.debug(TAG, bundle.toString());
					Intent intent = new Intent();

					intent.putExtra("qzone", bundle);
					setResult(3, intent);
					QZoneAuthWebView.this.finish();
				}

			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error shows a toast and closes the page without setting a result.
				Toast.makeText(QZoneAuthWebView.this.getApplicationContext(), QZoneAuthWebView.this.getResources().getString(R.string.qq_login_err),
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				webView.setVisibility(View.INVISIBLE);
				QZoneAuthWebView.this.finish();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书校验失败时不继续加载
				handler.cancel();
				// handler.cancel() above refuses the page on a certificate error. The page is
				// hidden, but the Activity stays open.
				dialog.dismiss();
				webView.setVisibility(View.INVISIBLE);
				super.onReceivedSslError(view, handler, error);
			}
		});

		this.addContentView(baselinear, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

	}

	@Override
	protected void onDestroy() {
		// The WebView is stopped and destroyed before super so it releases its resources with the
		// Activity.
		webView.stopLoading();
		webView.destroy();
		super.onDestroy();
	}

}
