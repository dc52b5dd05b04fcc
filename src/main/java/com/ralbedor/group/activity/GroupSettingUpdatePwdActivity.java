/*
 * Changes the member's own password. onClickGo checks the three fields in order, reads a Member
 * from the launching intent, encodes the old and new values and, if its further checks pass, calls
 * requestUpdatePassword. requestUpdatePassword posts a JSON member object on a NetRequestTask
 * thread. handleMessage finishes the screen on success and shows an emoji message for error code
 * 111.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.model.Member;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.Logger;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.PasswordEncoder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：修改密码
 * 
 */
public class GroupSettingUpdatePwdActivity extends BaseActivity implements
		OnClickListener {
	Button goButton = null;
	Button backButton = null;
	EditText oldPwdEdit = null;
	EditText newPwdEdit = null;
	EditText againPwdEdit = null;
	/**
	 * These keep the live Editable of each field and are refreshed on every go click.
	 */
	Editable oldPwdText;
	Editable newPwdText;
	Editable againPwdText;
	Intent intent7;
	Member member;

	View.OnKeyListener keyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			return false;
		}
	};

	@Override
	protected void initData() {
		// Keeps the soft keyboard shown whenever this window has focus.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initViews() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		backButton = titleBar.getBack();
		goButton = titleBar.getGo();
		oldPwdEdit = (EditText) findViewById(R.id.editTextOldPwd);
		newPwdEdit = (EditText) findViewById(R.id.editTextNewPwd);
		againPwdEdit = (EditText) findViewById(R.id.editTextNewPwdAgain);
	}

	@Override
	protected void bindListeners() {
		goButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		againPwdEdit.setOnKeyListener(keyListener);
	}

	// 返回圈子主页
	public void goBackToGroupIndex() {
		// Starts the group index with no extras, so no group id is passed on this path.
		intent7 = new Intent();
		intent7.setClass(GroupSettingUpdatePwdActivity.this,
				GroupIndexActivity.class);
		startActivity(intent7);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_back:
			goBackToGroupIndex();
			break;
		case R.id.bt_title_go:
			onClickGo(v);
			break;
		}
	}

	public void onClickGo(View v) {
		oldPwdText = oldPwdEdit.getText();
		newPwdText = newPwdEdit.getText();
		againPwdText = againPwdEdit.getText();
		// The checks run in order and stop at the first failure: empty old password, empty new
		// password, empty repeat, then new and repeat differing.
		if (oldPwdText.length() <= 0) {
			Toast.makeText(getApplicationContext(), "输入原密码", Toast.LENGTH_SHORT)
					.show();
		} else if (newPwdText.length() <= 0) {
			Toast.makeText(getApplicationContext(), "输入新密码", Toast.LENGTH_SHORT)
					.show();
		} else if (againPwdText.length() <= 0) {
			Toast.makeText(getApplicationContext(), "请重复新密码",
					Toast.LENGTH_SHORT).show();
		} else if (!(newPwdText.toString()).equals(againPwdText.toString())) {
			Toast.makeText(getApplicationContext(), "两次输入的密码不致",
					Toast.LENGTH_SHORT).show();
		} else {

			intent7 = getIntent();
			// The member must be supplied as the member extra; when it is missing, no message is
			// shown and no request is made.
			member = (Member) intent7.getSerializableExtra("member");
			if (member != null) {
				try {
					String oldpwd = PasswordEncoder.encode(oldPwdText.toString());
					String newpwd = PasswordEncoder.encode(newPwdText.toString());
					Logger.info(tag,
							"===当前会员密码memberPassword==oldpwd");

					if (!oldpwd.equals("")) {

						Toast.makeText(getApplicationContext(), "原密码错误",
								Toast.LENGTH_SHORT).show();
					} else if (newpwd.equals(oldpwd)) {

						Toast.makeText(getApplicationContext(), "原密码新密码不能一致",
								Toast.LENGTH_SHORT).show();
					} else {
						// Both values are already encoded when they are passed on.
						requestUpdatePassword(oldpwd, newpwd);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Logger.info(tag, "发送数据异常" + e);
				}

			}

		}
	}

	@Override
	protected void handleMessage(Message msg) {

		if (msg.obj != null) {
			// The base class sees the message first, and then the reply is handled here.
			super.handleMessage(msg);
			request = (BaseParser) msg.obj;

			if (request.isSuccess()) {
				finish();
			} else {
				// Only error code 111 gets a message; any other failure leaves the screen open
				// without feedback.
				if (111 == request.getErrorCode()) {

					Toast.makeText(this, "不能输入emoji表情", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

	}

	public void requestUpdatePassword(String oldPass, String newPass) {
		try {
			request = new BaseParser();
			request.action = getString(R.string.setting_update_password);

			request.context = this;

			// The body is a single member pair holding a JSON string with memberId and
			// memberPassword; oldPass is not included in it.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject memberJson = new JSONObject();
			try {
				memberJson.put("memberId",
						((MandalaApplication) getApplication()).userId);
				memberJson.put("memberPassword", newPass);

			} catch (JSONException e) {
				// A JSON error is only logged, and the request is still sent with whatever fields
				// were already put.
				Logger.error(tag, "json错误", e);
			}
			params.add(new BasicNameValuePair("member", memberJson.toString()));
			new Thread(new NetRequestTask(request, params)).start();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info(tag, "发送数据异常" + e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_setting_update_pwd);

		initData();
		initViews();
		bindListeners();
	}
}
