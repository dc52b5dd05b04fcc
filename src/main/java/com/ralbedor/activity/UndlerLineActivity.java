/*
 * Loads a web address passed in the path extra into a WebView under a title bar. onCreate runs
 * initData, initViews, bindListeners and initEvents in that order, which initEvents needs because
 * it loads path into the WebView that initViews found.
 */
package com.ralbedor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import com.ralbedor.member.R;
import com.ralbedor.ui.TitleBar;

public class UndlerLineActivity extends BaseActivity implements OnClickListener{
	private WebView webView;
	/**地址*/
	private String path;
	private View backView;
	@SuppressLint("JavascriptInterface")
	@Override
	protected void initData() {
		path = getIntent().getStringExtra("path");
		if(path!=null&&!"".equals(path)&&!path.startsWith("http://")&&!path.startsWith("https://")){
			String p = "http://"+path;
			this.path = p;
		}
	}

	@Override
	protected void initEvents() {
		webView.loadUrl(this.path);
	}

	@Override
	protected void initViews() {
		backView = ((TitleBar)findViewById(R.id.title_bar)).getBack();
		webView = (WebView) findViewById(R.id.web);
	}

	@Override
	protected void bindListeners() {
		backView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title bar back button finishes the page.
		case R.id.bt_title_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_underline);
		initData();
		initViews();
		bindListeners();
		initEvents();
	}
}
