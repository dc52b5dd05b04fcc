/*
 * Email screen built in code: a title bar, a WebView weighted to fill the remaining height, and a
 * bar with back, forward and reload buttons. The page address comes from AppInfo.resolveMailUrl
 * applied to the "email" extra. The four init hooks are empty because onCreate builds the whole
 * view itself. handleMessage turns request error codes into toasts and closes waitDialog.
 */
package com.ralbedor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.ui.WebViewControl;
import com.ralbedor.util.email.AppInfo;

import java.util.Timer;

public class CheckEmailActivity extends BaseActivity {

	WebView webView;
	String pageTitle;
	Timer timer;
	long timeoutMs = 5000;
	String mailUrl = "http://m.hao123.com/mail";

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void bindListeners() {

	}

	/**
	 * Handler bound to this screen through EmailHandler.
	 */
	Handler emailHandler = new EmailHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Turns on the base class's back-key flag for this screen.
		setDismissOnBack(true);
		pageTitle = getString(R.string.action_email_check);
		Intent intent = getIntent();
		String email = intent.getStringExtra("email");
		AppInfo appInfo = AppInfo.getInstance(this);
		String webUrl = appInfo.resolveMailUrl(email);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TitleBar titleBar = new TitleBar(this);
		titleBar.getGo().setVisibility(View.INVISIBLE);
		titleBar.getBack().setOnClickListener(new EmailCloseListener(this));
		layout.addView(titleBar);

		WebViewControl control = new WebViewControl(this);
		control.setGravity(Gravity.BOTTOM);
		control.getBack().setOnClickListener(new EmailBackListener(this));
		control.getGO().setOnClickListener(new EmailForwardListener(this));
		control.getRefresh().setOnClickListener(new EmailReloadListener(this));
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load fetch from the network, so the mailbox state is current.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(webUrl);
		// Created here but not shown; handleMessage dismisses it when a reply arrives.
		waitDialog = new ProgressDialog(this);

		webView.setWebViewClient(new EmailWebViewClient(this));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
				(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 1 gives the WebView all the height left over, which keeps the control bar at the
		// bottom.
		params.weight = 1.0f;
		layout.addView(webView, params);
		layout.addView(control);
		setContentView(layout);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.obj == null) {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
			Toast.makeText(getApplicationContext(), getString(R.string.NOTE_server_err), Toast.LENGTH_SHORT).show();
			return;
		}
		request = (BaseParser) msg.obj;
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
		// 0 and -1 both show the server-error toast; 304 means already activated, 111 means emoji
		// input was rejected, 901 means the link expired, and any other code shows nothing.
		switch (request.getErrorCode()) {
		case 0:
		case -1:
			Toast.makeText(getApplicationContext(), getString(R.string.NOTE_server_err), Toast.LENGTH_SHORT).show();
			break;
		case 304:
			Toast.makeText(getApplicationContext(), "邮箱已激活过，勿重复激活", Toast.LENGTH_SHORT).show();
			break;
		case 111:
			Toast.makeText(getApplicationContext(), "不能输入表情符号", Toast.LENGTH_SHORT).show();
			break;
		case 901:
			Toast.makeText(getApplicationContext(), "验证链接已经过期", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the WebView after the base cleanup to release its resources.
		webView.destroy();
	}
}
