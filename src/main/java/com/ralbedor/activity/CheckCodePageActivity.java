/*
 * Verification-code screen, opened with the expected code, phone number, device token and login or
 * register flags as intent extras. Submitting compares the typed code with smsCode on the device,
 * then sends a register request, sends a login request, or opens GroupIndexActivity directly. Each
 * request runs a NetRequestTask on its own thread, and the reply reaches handleMessage, which
 * branches on request.action. A successful login or register stores the user id in the application
 * and in the "config" preferences, then starts GroupIndexActivity and a CheckCodeTaskThread. The
 * get-code button asks for a new code, restarts the countdown and may fill the input from the
 * reply.
 */
package com.ralbedor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.util.ToastHelper;
import com.ralbedor.group.ui.FinishComposingListener;
import com.ralbedor.group.ui.MyEditext;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.PointsPopupWindow;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.Logger;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.StringUtils;
import com.ralbedor.util.dialog.AgreementDialog;
import com.ralbedor.util.push.MyReceiver;
import com.ralbedor.util.push.PushUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCodePageActivity extends BaseActivity implements View.OnClickListener, FinishComposingListener {
	
	AlertDialog loadingDialog;
	private Button backButton;
	private Button goButton;
	private MyEditext codeInput;
	
	Button getCodeButton;
	private TextView phoneText;
	/**
	 * onBackPressed ends it by setting its stopped flag; the get-code button replaces it with a
	 * new thread.
	 */
	CountdownThread countdownTimer;
	/**
	 * Put back to 60 each time a new code is requested.
	 */
	int countdown = 60;
	PointsPopupWindow pointsPopup = null;
	boolean ready = true;
	String uid = "";
	/**
	 * Expected code, first from the "smsCode" extra and then from each get-code reply; submitCode
	 * compares the typed text with it.
	 */
	String smsCode = null;
	String phone = null;
	String deviceToken = null;
	/**
	 * "1" sends a login request after the code matches, and "0" opens the group index directly.
	 */
	String isLogin = "";
	public boolean finished = false;
	private Intent intent2;
	
	RelativeLayout layout;
	
	Button nextButton;
	/**
	 * A non-empty value selects the registration path in submitCode.
	 */
	String regFlag = "";
	String nick = "";
	/**
	 * When non-empty, a new code from the server is not copied into the input box.
	 */
	String sended = "";
	int autoLogin = 0;
	/**
	 * Counts early returns caused by a missing push id; after two of them, submitCode carries on
	 * anyway.
	 */
	private int retryCount = 0;

	/**
	 * The newUser extra is set to true, unlike the plain intent used after a successful login.
	 */
	private void openGroupIndex() {
		Intent intent = new Intent(this, GroupIndexActivity.class);
		intent.putExtra("newUser", true);
		startActivity(intent);
	}

	/**
	 * First checks the network, then finds a push id from MyReceiver and then from PushUtil. If
	 * both are empty and retryCount is under 2, it starts the push service and returns. With no
	 * push id ever found, the first two taps only show a toast, and the third continues with an
	 * empty bpush_id.
	 */
	final void submitCode() {
		if (!NetUtil.isNetworkAvailable(context)) {
			ToastHelper.getInstance().showToast(getApplicationContext(), 0, 0,
					getString(R.string.NOTE_server_err));
			return;
		}else{
			String bpushUserId = MyReceiver.pushUserId;
			if (StringUtils.isEmpty(bpushUserId)){
				bpushUserId = PushUtil.getPushId(MandalaApplication.userId, context);
				if (StringUtils.isEmpty(bpushUserId)) {
					if (StringUtils.isEmpty(bpushUserId) && retryCount < 2) {
						retryCount++;
						ToastHelper.getInstance().showToast(
								this, 0, 0,
								getString(R.string.intent_busy_again_login));
						PushManager.startWork(getApplicationContext(),
								0, PushUtil.getMetaValue(getApplicationContext(), "api_key"));
						return;
					}
				}
			}
			// Hides the keyboard before any toast or dialog appears.
			InputMethodManager manager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
	        manager.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
			String smsValue = codeInput.getText().toString();
			// Accepts lengths 4 to 6 inclusive: "12345" goes on, "123" gets the code-error toast.
			if (smsValue.length() >= 4 && smsValue.length() <= 6) {
				if (null != regFlag && !regFlag.equals("")) {
					if (smsValue.equals(smsCode)) {
						request = new BaseParser();
						request.action = getString(R.string.action_register);
						request.context = CheckCodePageActivity.this;
						request.useErrorCode = true;
						HashMap params = new HashMap();
						params.put("tel", phone);
						params.put("device_token", deviceToken);
						params.put("bpush_id", bpushUserId);
						request.params = params;
						request.requestMethod = "post";
						// Kept in its own field so handleMessage and onPause can cancel it, apart
						// from the base progressDialog.
						loadingDialog = new ProgressDialog(context);
						loadingDialog.setMessage(getString(R.string.registering));
						loadingDialog.show();
						new Thread(new NetRequestTask(request)).start();
					} else {
						ToastHelper.getInstance().show(
								CheckCodePageActivity.this,
								getString(R.string.code_error));
					}
				} else {
					if (smsValue.equals(smsCode)) {
						// Shown before branching on isLogin; handleMessage dismisses it through
						// hideLoading when the reply comes.
						showProgress(getString(R.string.logining));
						if (isLogin.equals("1")) {
							request = new BaseParser();
							request.action = getString(R.string.action_login);
							request.context = CheckCodePageActivity.this;
							request.requestMethod = "post";
							request.useErrorCode = true;
							HashMap params = new HashMap();
							params.put("type", "tel");
							params.put("device_token", deviceToken);
							params.put("tel", phone);
							params.put("re_build", "1");
							params.put("bpush_id", bpushUserId); // 推送id
							request.params = params;
							new Thread(new NetRequestTask(request)).start();
						} else if (isLogin.equals("0")) {
							openGroupIndex();
						}
					} else {
						ToastHelper.getInstance().show(
								CheckCodePageActivity.this,
								getString(R.string.code_error));
					}
				}

			} else {
				ToastHelper.getInstance().show(CheckCodePageActivity.this,
						getString(R.string.code_error)
						);
			}
			// Runs on every submit that passes the network and push-id checks, whether or not the
			// code matched.
			app.saveLoginMode(3);
			
		}

	}
	
	public CheckCodePageActivity() {
	}

	final int delay = 1000; // 延时
	final int timeout = 2000; // 超时时间
	final Handler timerHandler = new CheckCodeCountdownHandler(this, this);

	@Override
	protected void handleMessage(Message msg) {
		// Both possible dialogs are closed first, so every reply, even a failed one, removes the
		// wait indicator.
		hideLoading();
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.cancel();
			}
		}
		if (msg.obj == null) {
			ToastHelper.getInstance().showToast(getApplicationContext(), 0, 0,
					getString(R.string.NOTE_server_err));
			return;
		}
		request = (BaseParser) msg.obj;
		final int errorCode = request.getErrorCode();
		JSONObject objject = null;
		// A body that does not parse as JSON gets the server-error toast, and nothing else
		// happens.
		try {
			objject = new JSONObject(request.response);
		} catch (JSONException e) {
			e.printStackTrace();
			ToastHelper.getInstance().showToast(getApplicationContext(), 0, 0,
					getString(R.string.NOTE_server_err));
			return;
		}
		// Read before branching on the action; optString gives "" when the key is missing.
		String loginUid = objject.optString("user_id");
		nick = objject.optString("nick");
		// 登录
		if (request.action.equals(getString(R.string.action_login))) {
			// Error code 0 means success; any other code shows the server's "error" text.
			switch (errorCode) {
			case 0:
				// A non-empty user id is saved to the static and instance userId, passed to
				// app.login, and written to preferences; the nick goes into deviceId.
				if (!loginUid.equals("") && loginUid != null) {
					MandalaApplication.userId = loginUid;
					app.userId = loginUid;
					app.login(loginUid);
					app.deviceId = nick;
					SharedPreferences.Editor editor = getSharedPreferences("config", Context.MODE_PRIVATE).edit();
					editor.putString("userId", loginUid);
					editor.commit();
					new LoginActivity();
					//加入配置
					saveUserId(loginUid);
				}
				// GroupIndexActivity is started after a zero error code even when the reply had no
				// user id.
				Intent intent = new Intent(this, GroupIndexActivity.class);
				startActivity(intent);
				CheckCodeTaskThread thread = new CheckCodeTaskThread(this);
				thread.start();
				break;
			default:
				ToastHelper.getInstance().showToast(getApplicationContext(), 0,
						0, objject.optString("error"));
				break;
			}
		} else if (request.action.equals(getString(R.string.action_register))) {
			switch (errorCode) {
			case 0:
				String user_id = objject.optString("user_id");
				nick = objject.optString("nick");
				autoLogin  = objject.optInt("auto");
				if (!user_id.equals("") && user_id != null) {
					MandalaApplication.userId = user_id;
					app.userId = user_id;
					app.login(user_id);
					app.deviceId = nick;
					SharedPreferences.Editor editor = getSharedPreferences("config", Context.MODE_PRIVATE).edit();
					editor.putString("userId", user_id);
					editor.commit();
				}
				// Writes "key" as the user id here, but saveUserId below rewrites "key" with the
				// phone number, so the phone is what stays stored.
				SharedPreferences.Editor editor = getSharedPreferences("config", Context.MODE_PRIVATE).edit();
				editor.putString("key", user_id);
				editor.putInt("sns", 0);
				editor.commit();
				if (loadingDialog.isShowing()){
					loadingDialog.cancel();
				}
				ToastHelper.getInstance().showToast(getApplicationContext(), 0,
						0,
						getString(R.string.register_success));
				saveUserId(user_id);
				// A positive "auto" value opens the group index without the newUser flag; zero or
				// a missing value opens it with the flag set.
				if (autoLogin > 0) {
					Intent intent2 = new Intent(this,
							GroupIndexActivity.class);
					startActivity(intent2);
				}else {
					openGroupIndex();
				}
				CheckCodeTaskThread thread = new CheckCodeTaskThread(
						this);
				thread.start();
				break;
			default:
				ToastHelper.getInstance().showToast(getApplicationContext(), 0,
						0, objject.optString("error"));
				break;
			}
		} else if (request.action.equals(getString(R.string.action_create))) {
			// The reply to a code request: the new code replaces smsCode, and if no "sended" extra
			// was given it is also written into the input.
			smsCode = objject.optString("sms_code");
			if (sended != null && !sended.equals("")) {

			} else {
				codeInput.setText(smsCode);
			}
			getCodeButton.setClickable(false);
		}

	}

	public void bindTitleBar(TitleBar2 title_bar) {
		title_bar.setOnTouchListener(new TitleBarTouchListener(this, title_bar));
	}


	/**
	 * Stores the phone as "key" along with the user id and sns=0; commit writes them before it
	 * returns.
	 */
	public void saveUserId(String loginUid) {
		SharedPreferences.Editor editor = getSharedPreferences("config", Context.MODE_PRIVATE).edit();
		editor.putString("key", phone);
		editor.putString("userId",loginUid);
		editor.putInt("sns", 0);
		editor.commit();
	}

	// ////////////初始化获取信息//////////////////////////
	@Override
	protected void initData() {
		// Each value comes from the launching intent; getStringExtra gives null for a missing
		// extra, and regFlag, sended and phone are null-checked before use.
		intent2 = getIntent();
		smsCode = intent2.getStringExtra("smsCode");
		phone = intent2.getStringExtra("phone");
		deviceToken = intent2.getStringExtra("UUID");
		uid = intent2.getStringExtra("uid");
		isLogin = intent2.getStringExtra("isLogin");
		regFlag = intent2.getStringExtra("reg");
		sended = intent2.getStringExtra("sended");
	}

	/**
	 * 进入页面后开始读秒
	 */
	@Override
	protected void initEvents() {

		// The countdown begins as soon as the screen opens, before any code has been requested
		// here.
		countdownTimer = new CountdownThread(this);
		countdownTimer.start();
		// 输入法回车事件
		codeInput.setOnKeyListener(new EnterKeyListener2(this));

	}

	/**
	 * 编辑框获取验证码，验证码，下一步，返回事件
	 */
	@Override
	protected void initViews() {
		// Depends on initData having set phone; the title bar's forward button is hidden.
		TitleBar2 title_bar = (TitleBar2) findViewById(R.id.title_bar);
		layout = (RelativeLayout) findViewById(R.id.rl_check);
		backButton = title_bar.getBack();
		goButton = title_bar.getGo();
		goButton.setVisibility(View.GONE);
		bindTitleBar(title_bar);
		// 验证输入框
		codeInput = (MyEditext) findViewById(R.id.et_check);
		getCodeButton = (Button) findViewById(R.id.bt_checkcode_getting);
		phoneText = (TextView) findViewById(R.id.tv_check);

		nextButton = (Button) findViewById(R.id.check_code_next);
		if(null != phone && !phone.equals("")){
			phoneText.setText(phone);
		}
		SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		// Reads the device id saved under "UUID", or "" if none was saved.
		uuid = sp.getString("UUID", "");
	}

	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		// The get-code button starts out neither clickable nor focusable.
		getCodeButton.setClickable(false);
		getCodeButton.setFocusable(false);
		codeInput.setMyFinishComposingListener(this);
		codeInput.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void scrollToTop() {
		// Called through FinishComposingListener to scroll back to the top; tapping the input
		// scrolls down by 156 pixels.
		layout.scrollTo(0, 0);
	}

	String uuid = "";

	public void startPushAuth() {
		// Shows the agreement dialog with a ContactsUploadCallback2 bound to this screen.
		AgreementDialog.show(context,
				new ContactsUploadCallback2(this));
	}

	@Override
	public void onBackPressed() {
		// Stops the countdown thread before leaving, then returns to LoginActivity with the phone
		// as "numberNo" so it can be filled in again.
		countdownTimer.stopped = true;
		super.onBackPressed();
		overridePendingTransition(
				R.anim.slide_left_in, R.anim.slide_right_out);
		Intent intent2 = new Intent();
		intent2.setClass(this, LoginActivity.class);
		if(null != phone && !phone.equals("")){
			intent2.putExtra("numberNo", phone);
		}
		startActivity(intent2);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_back:
			finish();
			break;
		case R.id.et_check:
			layout.scrollTo(0, 156);
			break;
		case R.id.im_check_clear:
			codeInput.setText(null);
			break;

		case R.id.check_code_next:
			submitCode();
			break;
		case R.id.bt_checkcode_getting:
			// Sends a code request for the same phone, starts a new countdown thread and resets
			// countdown to 60, keeping the button disabled.
			getCodeButton.setClickable(false);
			try {
				request = new BaseParser();
				request.action = getString(R.string.action_create);
				request.context = CheckCodePageActivity.this;
				HashMap params = new HashMap();
				params.put("tel", phone);
				request.params = params;
				request.useErrorCode = true;
				request.requestMethod = "post";
				NetRequestTask task = new NetRequestTask(request);
				Thread thread = new Thread(task);
				thread.start();
				countdownTimer = new CountdownThread(this);
				countdownTimer.start();
			} catch (Exception e) {
				Logger.error(tag, "线程异常", e);
			}
			countdown = 60;
			getCodeButton.setClickable(false);
			getCodeButton.setFocusable(false);
			getCodeButton.setFocusableInTouchMode(false);
			getCodeButton.invalidate();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示程序的标题栏
		setContentView(R.layout.activity_auth_check_v3);
		// initData must come before initViews, which reads phone; bindListeners needs the views,
		// and initEvents needs codeInput.
		initData();
		initViews();
		bindListeners();
		initEvents();
	}

	@Override
	protected void onPause() {
		// Dismissing the dialogs on pause keeps them from outliving the activity's window.
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		hideLoading();
		super.onPause();
	}

}
