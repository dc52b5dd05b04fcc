/*
 * Sets or changes a group's password and hands the outcome back through setResult with code 100 to
 * the screen that opened it. onCreate runs initData, initViews and bindListeners in that order, so
 * groupId and the views exist before the listeners use them. The go button leads to
 * submitPassword, which validates the two fields, encodes the value and sends it on a
 * NetRequestTask thread; handleMessage receives the reply. Success returns password_state true
 * together with the encoded password. Back, cancel and the system back key return password_state
 * false.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.Logger;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.PasswordEncoder;

import java.util.HashMap;

/**
 * 功能：设置圈子密码
 * 
 */

public class GroupSettingPwdActivity extends BaseActivity implements
		OnClickListener {
	private Button backButton, goButton;
	private Intent launchIntent;
	private String groupId;
	EditText pwdEdit, replayPwdEdit;
	private TextView cancelView;
	ImageView pwdClearImage, replayPwdClearImage;
	/**
	 * Returns false for all keys, so the repeat field keeps its normal key handling.
	 */
	View.OnKeyListener keyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			return false;
		}
	};

	@Override
	protected void initData() {
		launchIntent = getIntent();
		// GROUPID from the launching intent identifies the group in the request.
		groupId = (String) launchIntent.getSerializableExtra("GROUPID");

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initViews() {
		TitleBar2 titleBar = (TitleBar2) findViewById(R.id.title_bar);
		backButton = titleBar.getBack();
		goButton = titleBar.getGo();
		pwdEdit = (EditText) findViewById(R.id.editTextGroupPwd);
		replayPwdEdit = (EditText) findViewById(R.id.editTextReplayPwd);
		cancelView = (TextView) findViewById(R.id.cancel_pw);
		pwdClearImage = (ImageView) findViewById(R.id.im_pwd_clear);
		replayPwdClearImage = (ImageView) findViewById(R.id.im_replaypwd_clear);
		// Both clear icons start hidden, and only the first is shown if its field already has
		// text.
		pwdClearImage.setVisibility(View.INVISIBLE);
		replayPwdClearImage.setVisibility(View.INVISIBLE);
		if (pwdEdit.length() != 0) {
			pwdClearImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(this);
		goButton.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		pwdClearImage.setOnClickListener(this);
		replayPwdClearImage.setOnClickListener(this);

		pwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Uses the full field text, so the icon hides only once the field is empty.
				String pwd = pwdEdit.getText().toString();
				if (!"".equals(pwd)) {
					pwdClearImage.setVisibility(View.VISIBLE);

				} else {
					pwdClearImage.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		replayPwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String pwd = replayPwdEdit.getText().toString();
				if (!"".equals(pwd)) {
					replayPwdClearImage.setVisibility(View.VISIBLE);

				} else {
					replayPwdClearImage.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		replayPwdEdit.setOnKeyListener(keyListener);
	}

	// 返回至圈子成员管理主页面
	public void goBackToFriendManager() {
		hideKeyboard();
		// The intent only carries the result: finish returns it with code 100 and password_state
		// false to the caller, and no request is sent.
		Intent i = new Intent(GroupSettingPwdActivity.this,
				GroupFriendManagerActivity.class);
		i.putExtra("password_state", false);
		setResult(100, i);
		finish();
	}

	// 提交密码的同时 判断密码的格式 仅可由数字字母以及下划线组成 密码只可以是6-20位--------设定提交密码
	public void submitPassword() {
		String pwd = pwdEdit.getText().toString();
		String replayPwd = replayPwdEdit.getText().toString();
		if (pwd.length() < 6 || pwd.length() > 20) {

			// An empty repeat field also gets the please-set message, unlike in the first-time
			// screen. For example, pwd abc with an empty repeat field gets this message instead of
			// the 6 to 20 message.
			if (pwd.length() == 0 || replayPwd.length() == 0) {

				Toast.makeText(getApplicationContext(),
						getString(R.string.please_set_pw), Toast.LENGTH_SHORT)
						.show();

			} else {

				Toast.makeText(getApplicationContext(),
						getString(R.string.pw_is_six_two), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (!pwd.equals(replayPwd))
		{

			// Reached only with a first password of 6 to 20 characters that differs from the
			// repeat.
			Toast.makeText(getApplicationContext(),
					getString(R.string.pw_not_same), Toast.LENGTH_SHORT)
					.show();

		} else
		// 正则表达式：由数字字母以及下划线组成
		if (!pwd.matches("[0-9A-Za-z_]*"))
		{

			// The pattern allows only digits, ASCII letters and underscore; a_b9Z1 passes, while
			// abc-def or any non-ASCII character fails.
			Toast.makeText(context, "只能输入数字,字母,下划线", Toast.LENGTH_SHORT).show();

		} else {

			try {

				request = new BaseParser();
				request.context = this;
				request.action = getString(R.string.setting_update_group_pwd);
				// 参数
				request.params = new HashMap();
				request.params.put("groupId", groupId);
				request.params.put("memberId",
						((MandalaApplication) getApplication()).userId);
				// Only the encoded form goes into the request, and handleMessage later reads it
				// back from request.params to return it.
				request.params.put("newPassword", PasswordEncoder.encode(replayPwd));
				request.requestMethod = "get";
				NetRequestTask requestTask = new NetRequestTask(request);
				// The request runs on its own thread, and its result arrives in handleMessage.
				new Thread(requestTask).start();

			} catch (Exception e) {
				e.printStackTrace();
				Logger.info("GroupSettingPwdActivity", "发送数据异常" + e);
			}
		}
	}



	@Override
	protected void handleMessage(Message msg) {

		if (msg.obj != null) {
			request = (BaseParser) msg.obj;
			if (request.isSuccess()) {

				Toast.makeText(getApplicationContext(), "修改成功",
						Toast.LENGTH_SHORT).show();
				// 设置完密码跳回成员管理
				hideKeyboard();
				Intent i = new Intent(GroupSettingPwdActivity.this,
						GroupFriendManagerActivity.class);
				// request is the BaseParser taken from the message, so its params still hold the
				// encoded newPassword that was sent; that value is returned as grouppwd.
				i.putExtra("grouppwd", request.params.get("newPassword")
						.toString());
				i.putExtra("password_state", true);
				setResult(100, i);
				finish();

			} else if (request.response == null) {

				// Shown only when there is no response at all; a failed reply that has a response
				// gives no message and the screen stays open.
				Toast.makeText(getApplicationContext(), "网络连接错误",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_setting_set_pwd);

		initData();
		initViews();
		bindListeners();
	}

	@Override
	public void onBackPressed() {
		goBackToFriendManager();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_back:

			goBackToFriendManager();
			break;
		case R.id.im_pwd_clear:

			pwdEdit.setText(null);
			break;
		case R.id.im_replaypwd_clear:

			replayPwdEdit.setText(null);
			break;
		// Cancel behaves like back: it returns password_state false without making a request.
		case R.id.cancel_pw:

			goBackToFriendManager();
			break;

		case R.id.bt_title_go:
			submitPassword();
			break;
		default:
			break;
		}
	}
}
