/*
 * Shows the privacy rules page under a title bar. onCreate sets the layout, initViews finds the
 * back button and bindListeners attaches it. Both that button and the system back key end the page
 * with result 0x04d0, which LoginActivity.onActivityResult checks to rebind its register popup.
 */
package com.ralbedor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.ralbedor.member.R;
import com.ralbedor.ui.TitleBar;

/**
 * @desc  隐私权规则页面
 *
 */
public class RulesActivity extends BaseActivity implements OnClickListener{

	private TitleBar titleBar3;
	private Button backButton;
	
	@Override
	protected void initData() {
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initViews() {
		titleBar3 = (TitleBar) findViewById(R.id.title_bar);
		backButton = titleBar3.getBack();
	}

	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		setResult(0x04d0);
		finish();
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rules);
		initViews();
		bindListeners();
	}
}
