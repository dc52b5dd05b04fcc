/*
 * Checks that the typed password matches the login password saved on the device before
 * GroupSettingPwd2Activity is opened. onCreate runs initData to get the group id and name from the
 * intent, then initViews and bindListeners. It then sizes the input padding and calls loadAccount,
 * which reads the stored account and encoded password from SharedPreferences. On the go button,
 * submitPassword encodes the typed text with PasswordEncoder and compares it with the stored
 * value. A match starts GroupSettingPwd2Activity with the same group id and name; anything else
 * shows a restyled toast.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.member.R;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.PasswordEncoder;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * 圈子忘记密码的界面
 */
public class GroupForgetPwdActivity extends BaseActivity implements OnClickListener {

	private TextView titleView, accountView;

	private EditText pwdInput;

	/**
	 * The clear icon inside the password box. Its measured width sets the box's right padding, and
	 * clearInput hides it.
	 */
	ImageView deleteButton;

	/** 本地保存的帐号*/
	private String account;

	/** 本地保存的密码*/
	private String savedPassword;
	
	private String groupId;
	
	private String groupName;


	// 调整密码框的padding，以防文字与关闭键重叠
	private void adjustInputPadding() {

		// 创建一个大小不受限的空间
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// 测量关闭图标
		deleteButton.measure(w, h);
		// 关闭图标测量后的宽度+ 7像素的空隙
		int paddingRight = deleteButton.getMeasuredWidth() + 7;
		// Worked example: a 40 px wide icon gives a right padding of 47, so the text stops before
		// the icon. The left padding is a fixed 5, and the top and bottom are 0.
		pwdInput.setPadding(5, 0, paddingRight, 0);
		
	}

	private void clearInput() {
		pwdInput.setText("");
		deleteButton.setVisibility(View.GONE);
	}
	
	
	/**
	 * 得到保存的帐号密码
	 
	 */
	private void loadAccount() {
		// This is a two-step lookup: the config file's key entry names the account, and that
		// account string is itself the name of a second preferences file. That file's value entry
		// holds the saved password. Both reads default to empty strings, so savedPassword is never
		// null.
		SharedPreferences mSharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
		account = mSharedPreferences.getString("key", "");
		SharedPreferences m = getSharedPreferences(account, MODE_PRIVATE);
		savedPassword = m.getString("value", "");
		accountView.setText("账号:" + account);
	}

	/**
	 * If encoding throws, password keeps the raw typed text and is compared as it is. loadAccount
	 * must have run first, because savedPassword is dereferenced here.
	 */
	final void submitPassword() {
		String password = pwdInput.getText().toString();
		try {
			password = PasswordEncoder.encode(password);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (savedPassword.equals(password)) {// 如果密码正确
			Intent intent = new Intent(this, GroupSettingPwd2Activity.class);
			// Passes the group data on under the same keys it arrived with, GROUPID and groupName.
			intent.putExtra("GROUPID", groupId);
			intent.putExtra("groupName", groupName);
			startActivity(intent);
		} else {
			showWrongPasswordToast();
		}
	}

	/**
	 * Centres the default toast and gives it a custom background. Its first child, if it is a
	 * TextView, is enlarged to 16 sp. This relies on toast.getView() returning a LinearLayout.
	 */
	private void showWrongPasswordToast() {
		Toast toast = Toast.makeText(this, "登录密码不正确", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout toastView = (LinearLayout) toast.getView();
		toastView.setBackgroundResource(R.drawable.calendar_prompt_bg);
		View child = toastView.getChildAt(0);
		if (child instanceof TextView) {
			TextView messageText = (TextView) child;
			messageText.setTextSize(16);
		}
		toast.show();
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		groupName = intent.getStringExtra("groupName");
		groupId = intent.getStringExtra("GROUPID");
		
	}

	@Override
	protected void initEvents() {
		
		
	}

	@Override
	protected void initViews() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleView = titleBar.getTitle();
		
		accountView = (TextView) findViewById(R.id.pwd_account);
		pwdInput = (EditText) findViewById(R.id.pwd_input);
		deleteButton = (ImageView) findViewById(R.id.pwd_delete);
		Button backBtn = titleBar.getBack();
		Button submitBtn = titleBar.getGo();
		backBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}

	/**
	 * Must run after initViews, because it uses titleView, pwdInput and deleteButton. The text
	 * watcher and key listener are each given this activity.
	 */
	@Override
	protected void bindListeners() {
		titleView.setOnClickListener(this);
		pwdInput.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		pwdInput.addTextChangedListener(new PasswordTextWatcher(this));
		pwdInput.setOnKeyListener(new PasswordKeyListener(this));
		
	}

	/**
	 * Only back, go and the clear icon have cases here. Clicks on the title or the password box
	 * reach this switch and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_title_back:
				finish();
				break;
			case R.id.bt_title_go:
				submitPassword();
				break;
			case R.id.pwd_delete:
				clearInput();
				break;
				
		}
	}


	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group_forget_pwd);
		// Order matters: initViews must come before bindListeners and adjustInputPadding, and
		// loadAccount writes into accountView, which initViews finds.
		initData();
		initViews();
		bindListeners();
		adjustInputPadding();
		loadAccount();
	}

}
