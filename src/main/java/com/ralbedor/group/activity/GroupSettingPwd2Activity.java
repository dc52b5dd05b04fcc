/*
 * Lets a user set a group's password for the first time, or skip by sending an empty one, and then
 * returns to the group index screen. onCreate runs initData, initViews and bindListeners in that
 * order, because the listeners need the views and the title needs the group name. onClick routes
 * the go button to submitPassword and the skip text to clearGroupPassword. Each of these stores
 * the value to pass on in the password field and starts a NetRequestTask on a new thread. The
 * reply arrives in handleMessage, and on success finishToGroupIndex forwards the group id and that
 * stored password to GroupIndexActivity.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.Logger;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.PasswordEncoder;

import java.util.HashMap;

/**
 * 功能：首次设置圈子密码
 * 
 */
public class GroupSettingPwd2Activity extends BaseActivity implements
		OnClickListener {
	private TitleBar2 titleBar;
	private Button backButton, goButton;
	private TextView skipView;
	EditText pwdEdit, replayPwdEdit;
	private String groupName;
	ImageView pwdClearImage, replayPwdClearImage;
	String groupId;
	Intent intent5;
	/**
	 * Returns false for every key, so key events on the repeat field still get the normal EditText
	 * handling.
	 */
	View.OnKeyListener keyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			return false;
		}
	};

	/**
	 * Holds the encoded password last sent, or an empty string after a skip. finishToGroupIndex
	 * reads it once the reply arrives, so it must be set before the request thread starts.
	 */
	String password = "";

	@Override
	protected void initData() {
		intent5 = getIntent();
		// The group id arrives as the GROUPID extra and is sent with every request and back to the
		// group index.
		groupId = (String) intent5.getSerializableExtra("GROUPID");
		groupName = AppConfig.groupName;

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initViews() {
		titleBar = (TitleBar2) findViewById(R.id.title_bar);
		backButton = titleBar.getBack();
		goButton = titleBar.getGo();
		pwdEdit = (EditText) findViewById(R.id.editTextGroupPwd);
		replayPwdEdit = (EditText) findViewById(R.id.editTextReplayPwd);
		skipView = (TextView) findViewById(R.id.setting_pwd_skip);
		pwdClearImage = (ImageView) findViewById(R.id.im_pwd_clear);
		replayPwdClearImage = (ImageView) findViewById(R.id.im_replaypwd_clear);
		// Both clear icons start hidden, and only the first is shown if its field already holds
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
		pwdClearImage.setOnClickListener(this);
		replayPwdClearImage.setOnClickListener(this);
		skipView.setOnClickListener(this);

		pwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the whole field rather than the change arguments, so the icon tracks
				// whether any text is left; deleting the last character hides it.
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

	// 返回圈子主页
	public void goBackToGroupIndex() {
		// Leaves without sending anything and passes only GROUPID, so the index screen gets no
		// password extra on this path.
		hideKeyboard();
		intent5 = new Intent();
		intent5.putExtra("GROUPID", groupId);
		intent5.setClass(GroupSettingPwd2Activity.this,
				GroupIndexActivity.class);
		startActivity(intent5);
		finish();
	}

	// 首次设定圈子密码--提交密码
	public void submitPassword() {
		String pwd = pwdEdit.getText().toString();
		String replayPwd = replayPwdEdit.getText().toString();
		// 页面规定6--20位
		if (pwd.length() < 6 || pwd.length() > 20) {

			// An empty field gets its own message; other lengths outside 6 to 20, such as 3 or 21
			// characters, get the range message.
			if (pwd.length() == 0) {

				Toast.makeText(getApplicationContext(), "密码不能为空",
						Toast.LENGTH_SHORT).show();

			} else {

				Toast.makeText(getApplicationContext(), "密码位数不能少于6位，大于20位",
						Toast.LENGTH_SHORT).show();
			}
		} else
		// 第一次输入的密码和第二次不相同
		if (!pwd.equals(replayPwd)) {

			// Reached only with a first password of 6 to 20 characters; for example abcdef against
			// abcdeg stops here.
			Toast.makeText(getApplicationContext(), "两次输入的密码不一致",
					Toast.LENGTH_SHORT).show();

		} else
		// 正则 只能输入数字、字母或下划线

		if (!pwd.matches("[0-9A-Za-z_]*")) {

			// Runs only after the length and match checks pass; abc-def has a valid length but
			// fails the pattern because of the hyphen. The empty string the star would allow never
			// gets this far.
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
				// 加密
				password = PasswordEncoder.encode(replayPwd);
				request.params.put("newPassword", password);
				request.requestMethod = "get";
				NetRequestTask requestTask = new NetRequestTask(request);
				// The request runs off the UI thread, and its outcome is handled later in
				// handleMessage rather than here.
				new Thread(requestTask).start();

			} catch (Exception e) {
				e.printStackTrace();
				Logger.info("GroupSettingPwdActivity", "发送数据异常" + e);
			}
		}
	}

	// 清除密码--网络请求
	private void clearGroupPassword() {

		try {

			request = new BaseParser();
			request.context = this;
			request.action = getString(R.string.setting_update_group_pwd);
			// 请求参数
			request.params = new HashMap();
			request.params.put("groupId", groupId);
			request.params.put("memberId",
					((MandalaApplication) getApplication()).userId);
			// Skipping sends the same action with an empty newPassword, and password is reset so
			// the index screen receives an empty string.
			request.params.put("newPassword", "");
			password = "";
			request.requestMethod = "get";
			NetRequestTask requestTask = new NetRequestTask(request);
			new Thread(requestTask).start();

		} catch (Exception e) {
			e.printStackTrace();
			Logger.info("GroupSettingPwdActivity", "发送数据异常" + e);
		}

	}

	final Handler handler5 = new Handler();

	@Override
	protected void handleMessage(Message msg) {

		// Only messages carrying a BaseParser are handled. On failure a toast appears only when
		// there is no response at all; a failure that has a response shows nothing and the screen
		// stays open.
		if (msg.obj != null) {
			request = (BaseParser) msg.obj;
			if (request.isSuccess()) {

				finishToGroupIndex();

			} else if (request.response == null) {

				Toast.makeText(getApplicationContext(), "网络连接错误",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	// 完成设置后---跳到主页
	private void finishToGroupIndex() {
		hideKeyboard();
		Intent i = new Intent();
		// Besides the group id, the index screen gets this activity's class name and the stored
		// password, which is either encoded or empty.
		i.putExtra("activityname", GroupSettingPwd2Activity.class.getName());
		i.putExtra("GROUPID", groupId);
		i.putExtra("password", password);
		i.setClass(this, GroupIndexActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_setting_set_pwd2);

		initData();
		initViews();
		bindListeners();
		// Runs after initData, so groupName has already been read from AppConfig, and after
		// initViews, so titleBar is set.
		titleBar.getTitle().setText("设置" + groupName + "密码");
	}

	@Override
	public void onBackPressed() {
		goBackToGroupIndex();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// title bar中的back 跳转按钮
		case R.id.bt_title_back:

			goBackToGroupIndex();
			break;
		// 第一次输入密码输入框后的清除按钮
		case R.id.im_pwd_clear:

			// setText(null) leaves the field empty and fires the watcher, which then hides this
			// icon.
			pwdEdit.setText(null);
			break;
		// 重复输入密码输入框后的清除按钮
		case R.id.im_replaypwd_clear:

			replayPwdEdit.setText(null);
			break;
		// 跳过 只清除密码
		case R.id.setting_pwd_skip:
			clearGroupPassword();
			break;
		case R.id.bt_title_go:
			submitPassword();
			break;
		default:
			break;
		}
	}
}
