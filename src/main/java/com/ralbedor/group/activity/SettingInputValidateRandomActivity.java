/*
 * Shows the mobile number carried by the Member passed in, takes a verification code from the user
 * and, when the code matches the value the member holds, posts a bind request. onCreate reads the
 * member, finds the views, shows the number, attaches listeners and starts the countdown, in that
 * order, because each step uses fields the one before it set. The request runs on its own thread.
 * handleMessage then receives the finished BaseParser. On success it saves the member with VIP
 * level "1" and opens SettingMobileUnBindActivity. On failure it shows a toast chosen by the error
 * code.
 */
package com.ralbedor.group.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.model.Member;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MemberStorage;
import com.ralbedor.util.NetRequestTask;

import java.util.HashMap;

import org.json.JSONObject;

public class SettingInputValidateRandomActivity extends BaseActivity implements
		OnClickListener {
	Button getCodeButton;
	
	ImageView clearView;
	
	CountdownThread countdownThread;
	
	private Member member;

	Button backButton = null;
	Button goButton = null;
	
	TextView mobileValueView;
	
	EditText codeEditText = null;
    
	private Intent intent;
	
	private Context mythis = this;

    /**
     * Starting countdown length in seconds; the countdown thread and handler are both built with
     * this activity.
     */
    int countdownSeconds = 60;
    
    final Handler countdownHandler = new CountdownHandler(this, this);
    
	View.OnKeyListener keyListener = new EnterKeyListener2(this);

	@SuppressWarnings("unchecked")
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		request = (BaseParser) msg.obj;
		// Only results for the bind action are handled; messages for any other action pass through
		// untouched.
		if (request.action.equals(getString(R.string.setting_update_basicinfor))) {

			try {
				if (request.isSuccess()) { // 保存数据成功，马上同步到客户端
					member.setGender(member.getGender());
					// VIP level "1" marks the member as bound; SettingMobileUnBindActivity offers
					// an unbind only for this value and sets it back to "0" afterwards.
					member.setVipLevel("1");
					MemberStorage memberStorage = new MemberStorage(this);
					memberStorage.save(member);
					// 获取sharedPreferences对象
					Context ctx = this;
					SharedPreferences sp = ctx.getSharedPreferences(
							((MandalaApplication) getApplicationContext()).prefsName, Context.MODE_PRIVATE);
					Editor editor = sp.edit();
					// Drops the stored "binding" entry from the app preferences; commit writes
					// synchronously, before the next screen is started.
					editor.remove("binding");
					editor.commit();
					intent = new Intent();
					intent.setClass(getApplicationContext(),
							SettingMobileUnBindActivity.class);
					// SettingMobileUnBindActivity reads this as its bound flag once its window
					// gains focus, and then restarts the account screen instead of just setting a
					// result.
					intent.putExtra("bind", true); //从绑定回来的状态
					
					JSONObject json = request.getJson();
					String mberIntegralResult = json.optString("mberIntegralResult");
					// Only the exact string "1" adds the extra; optString returns an empty string
					// when the key is absent, so a missing field leaves the extra out.
					if(mberIntegralResult!=null && !"".equals(mberIntegralResult) && "1".equals(mberIntegralResult)) {
						intent.putExtra("mberIntegralResult", true);
					}
					
					startActivity(intent);
					waitDialog.dismiss();
				}else{
					// Error codes 111 and 304 each get their own toast and return; any other
					// failure code gets the generic network toast.
					if(111==request.getErrorCode()){//不能输入表情图标
						Toast.makeText(getApplicationContext(), "不能输入emoji表情", Toast.LENGTH_SHORT).show();
						waitDialog.dismiss();
						return;
					}else if(304==request.getErrorCode()){
						Toast.makeText(getApplicationContext(), "该手机号已经被绑定了", Toast.LENGTH_SHORT).show();
						waitDialog.dismiss();
						return;
					}else{
						Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
						waitDialog.dismiss();
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void initData() {
		intent = getIntent();
		// The member must arrive as a serializable extra; showMobile, submitCode and
		// sendBindRequest all read it without a null check.
		member = (Member) intent.getSerializableExtra("member");
	}

	@Override
	protected void initEvents() {
	    countdownThread = new CountdownThread(this);
	    countdownThread.start();
	    getCodeButton.setClickable(false);
	}

	@Override
	protected void initViews() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		backButton = titleBar.getBack();
		goButton = titleBar.getGo();
        codeEditText = (EditText) findViewById(R.id.editTextRandom);
        mobileValueView = (TextView) findViewById(R.id.textViewMobileValue);
        clearView = (ImageView) findViewById(R.id.iv_clear);
        getCodeButton = (Button) findViewById(R.id.bt_bondMobileCheckcode_getting);
	}

	@Override
	protected void bindListeners() {
		clearView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		goButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		codeEditText.setOnKeyListener(keyListener);
		TextWatcher codeTextWatcher =new CodeTextWatcher(this);
		codeEditText.addTextChangedListener(codeTextWatcher);
	}
	
	private void showMobile() {
		// The getGender() value is what this screen shows as the mobile number and what
		// sendBindRequest posts as tel.
		mobileValueView.setText(member.getGender());
	}

	private void fillValidateCode() {
        // Fills in the same getHobby() value that submitCode compares against, so a submit right
        // after this passes the check.
        codeEditText.setText(member.getHobby());
        getCodeButton.setText("重新获取验证码");
        getCodeButton.setClickable(false);
        clearView.setVisibility(View.GONE);
   }
	
	/**
	 * 提交信息到服务器，实现认证
	 */
	public void submitCode() {
		
		String code = codeEditText.getText().toString();
		// An empty field only shows a toast; nothing is sent.
		if(code.length()<=0) {
			Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
		} else {
			// 输入的code和短信发过来的code相等,则为验证通过
			if (code.equals(member.getHobby())) {
				// The match is an exact, case-sensitive String.equals against getHobby(), done on
				// the device; the bind request itself carries no code.
				Logger.log(tag,"--绑定正确");
				sendBindRequest();
			} else {
				Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void sendBindRequest() {
		request = new BaseParser();
		request.action = getString(R.string.setting_update_basicinfor);
		request.context = mythis;
		request.requestMethod = "post";
		request.useErrorCode = true;
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The user is identified by the static userId and device uuid, the number goes as tel and
		// check is "1".
		String id = MandalaApplication.userId;
		String uuid = DeviceInfo.uuid;
		params.put("uid",id);
		params.put("device_token",uuid);
		params.put("tel", member.getGender());
		params.put("check", "1");		
		request.params = params;
		NetRequestTask getDataTask = new NetRequestTask(request);
		// The post runs on a new thread; its result returns through handleMessage, which dismisses
		// the dialog created below.
		new Thread(getDataTask).start();
		waitDialog = new ProgressDialog(this);
		waitDialog.setTitle("正在验证...");
		waitDialog.show();		
	}

	@Override
	public void onBackPressed() {
		MandalaApplication mandalaApp = (MandalaApplication)getApplication();
		// Any SettingBoundMobileActivity still open is finished first, so only the freshly started
		// one, carrying the current member, remains.
		SettingBoundMobileActivity activity = (SettingBoundMobileActivity) mandalaApp.findActivity(SettingBoundMobileActivity.class);
		if(activity!=null) {
			activity.finish();
		}
		intent = new Intent(); 
		intent.putExtra("member",member);
		intent.setClass(getApplicationContext(), SettingBoundMobileActivity.class);
		startActivity(intent);
		// super.onBackPressed is not called; this screen closes through finish after the new one
		// starts.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_back:
			// The title back button follows the same path as the system back key.
			onBackPressed();
			break;
		case R.id.bt_bondMobileCheckcode_getting:
			fillValidateCode();
			break;
		case R.id.iv_clear:
			codeEditText.setText(null);
			break;
		case R.id.bt_title_go:
			submitCode();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_input_validaterandom);
		// 初始化数据
		initData();
		// 初始化控件
		initViews();
		// 显示手机号部分
		showMobile();
		// 绑定监听器
		bindListeners();
		// 初始化业务代码
		initEvents();
	}
}
