/*
 * Checks a verification code sent to a mobile number before opening GroupSettingPwd2Activity for
 * the group. The expected code arrives in the launching intent under "random" and is compared
 * locally with what the user types; after a resend, handleMessage replaces it with the server's
 * "mobileRandom". countdown gates both actions: while it is positive the code is accepted, and
 * only at zero or below can a new code be requested. A CheckCodeCountdown is started after each
 * successful send and each time the window gains focus.
 */
package com.ralbedor.group.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.member.R;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.NetRequestTask;

import java.util.HashMap;

import org.json.JSONObject;

public class GroupSettingCheckCodeActivity extends BaseActivity implements OnClickListener, OnKeyListener {
	private View backView;
	private View goView;
	private TextView tvCheck;
	private EditText etCheck;
	private String groupId;
	private String groupName;
	private String mobileNumber;
	Button getCodeButton;
	private String randomCode = "";
	/**
	 * Starts at 60; a positive value means the current code is still accepted.
	 */
	int countdown = 60;

	/**
	 * Writes the mobile number into tvCheck.
	 */
	private void showCountdown() {
		tvCheck.setText(mobileNumber);
	}

	/**
	 * Sends a GET with the mobile number through NetRequestTask on a new thread, behind a
	 * cancelable progress dialog that handleMessage closes when the reply arrives.
	 */
	private void sendCode() {
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage("正在发送验证码");
		waitDialog.setCancelable(true);
		waitDialog.show();
		request = new com.ralbedor.net.BaseParser();
		request.context = this;
		request.action = getString(R.string.setting_send_mobile_rendom);
		request.requestMethod = "get";
		request.params = new HashMap<>();
		request.params.put("mobile", mobileNumber);
		Thread thread = new Thread(new NetRequestTask(request));
		thread.start();
	}

	/**
	 * A wrong code does nothing and shows no message. A matching code passes the group id and name
	 * on and finishes this screen, so back does not return here.
	 */
	private void checkCode() {
		if (countdown > 0) {
			String temp = etCheck.getText().toString();
			if (randomCode.equals(temp)) {
				Intent intent_pwd2 = new Intent();
				intent_pwd2.putExtra("GROUPID", groupId);
				intent_pwd2.putExtra("groupName", groupName);
				intent_pwd2.setClass(this, GroupSettingPwd2Activity.class);
				startActivity(intent_pwd2);
				finish();
			}
		} else {
			Toast.makeText(this, "验证码已过期，请点击重新获取验证码", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The dialog is closed first in every case, and nothing more happens once the activity is
	 * finishing. Only a reply to the send action with error code 1 counts as success; it stores
	 * the new code and starts a fresh countdown.
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.cancel();
		}
		if (!isFinishing()) {
			request = (com.ralbedor.net.BaseParser) msg.obj;
			if (msg.obj != null && request.response != null) {
				if (request.action.equals(getString(R.string.setting_send_mobile_rendom))) {
					if (request.getErrorCode() == 1) {
						JSONObject recObject = request.getJson();
						randomCode = recObject.optString("mobileRandom");
						new CheckCodeCountdown(this).start();
					}
				}
			}
		}
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		groupId = intent.getStringExtra("GROUPID");
		groupName = intent.getStringExtra("groupName");
		mobileNumber = intent.getStringExtra("mobileNumber");
		randomCode = intent.getStringExtra("random");
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initViews() {
		TitleBar titleBar = (TitleBar) this.findViewById(R.id.title_bar);
		backView = titleBar.getBack();
		goView = titleBar.getGo();
		tvCheck = (TextView) findViewById(R.id.tv_check);
		etCheck = (EditText) findViewById(R.id.et_check);
		getCodeButton = (Button) findViewById(R.id.bt_checkcode_getting);
	}

	@Override
	protected void bindListeners() {
		backView.setOnClickListener(this);
		goView.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		etCheck.setOnKeyListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_back:
			finish();
			break;

		case R.id.bt_title_go:
			checkCode();
			break;

		case R.id.bt_checkcode_getting:
			// Resending is allowed only after the countdown has run out.
			if (countdown <= 0) {
				sendCode();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group_check_code);
		initData();
		initViews();
		showCountdown();
		bindListeners();
	}

	/**
	 * Enter on key down submits the code and consumes the event; other keys pass through.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				checkCode();
				result = true;
				break;
			}

		}
		return result;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// A new countdown starts on every focus gain, not only the first.
		if (hasFocus) {
			new CheckCodeCountdown(this).start();
		}
	}

}
