/*
 * Shows the mobile number from the stored member and offers to unbind it through a two-button
 * popup. sendUnbindRequest posts the unbind on its own thread. handleMessage then clears the
 * number, sets VIP level "0", saves the member, closes the binding screens still open and returns
 * result 1000. Leaving by back depends on the "bind" extra read in onWindowFocusChanged: after a
 * fresh bind the account screen is restarted, otherwise only result 1000 is set.
 */
package com.ralbedor.group.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.model.Member;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.ui.TwoButtonPopupWindow;
import com.ralbedor.util.MemberStorage;
import com.ralbedor.util.NetRequestTask;

import java.util.HashMap;

public class SettingMobileUnBindActivity extends BaseActivity implements
		OnClickListener {

	private Intent intent15;
	
	private TextView phoneNumberView;
	private TextView unbindPhoneView;
	
	/**
	 * Built once in setupUnbindDialog; shown only while the member's VIP level is "1".
	 */
	TwoButtonPopupWindow unbindPopup;
	Member member;
	/**
	 * Taken from the "bind" extra when the window gains focus; it is false until then, or when the
	 * extra is absent.
	 */
	private boolean isBound;
	private boolean hasIntegralResult;
	
	private Context mythis= this;
	
	private Button backButton = null;

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Messages without an object are ignored.
		if (msg.obj != null) {
			
				if (waitDialog != null && waitDialog.isShowing()) {
					// The dialog is cancelled before the result is checked, so it closes on
					// failure as well.
					waitDialog.cancel();
				}
				request = (BaseParser) msg.obj;
				try {
					if (request.isSuccess()) { // 保存数据成功，马上同步到客户端
						// An empty number and VIP level "0" undo what the bind screen saved, so
						// the unbind option shows its bind-first toast again.
						member.setGender("");
						member.setVipLevel("0");
						MemberStorage memberStorage = new MemberStorage(this);
						memberStorage.save(member);
						// Binding screens still open are finished before the result 1000 is
						// returned to the account screen.
						finishRelatedActivities();
						intent15 = new Intent();
						intent15.setClass(this, SettingMyAccountActivity.class);
						intent15.putExtra("name", "SettingCardActivity");
						setResult(1000, intent15);
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "网络连接错误",Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	@Override
	protected void initData() {

	}
	
	private void setupUnbindDialog() {
		
		
		member = new Member();
		MemberStorage memberStorage = new MemberStorage(this);
		// A fresh Member is filled from MemberStorage, so the number shown is the last saved one,
		// not one passed in the intent.
		memberStorage.load(member);
		if (member != null) {
			phoneNumberView.setText(member.getGender());
		}
		
		unbindPopup = new TwoButtonPopupWindow(this);
		unbindPopup.setTitle("是否解绑手机号?");
		unbindPopup.setButton1Text("确定");
		unbindPopup.setCancelText("取消");
		unbindPopup.setActionListener(new UnbindMobileClickListener(this));
		
	}
	
	

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void initViews() {
		TitleBar2 bar = (TitleBar2) findViewById(R.id.title_bar);
		backButton = bar.getBack();
		TextView title = bar.getTv_back();
		title.setTextColor(getResources().getColor(R.color.settingMyCardFont));
		
		phoneNumberView = (TextView) findViewById(R.id.phoneNumber);
		unbindPhoneView = (TextView) findViewById(R.id.unbindPhone);
		
	}

	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(this);
		unbindPhoneView.setOnClickListener(this);
	}
	
	public void finishWithResult() {
		finishRelatedActivities();
		// The starting intent is reused, so its extras travel on to the account screen.
		intent15 = getIntent();
		intent15.setClass(this, SettingMyAccountActivity.class);
		
		// After a fresh bind, any open account screen is finished and a new one started with this
		// intent; otherwise the caller gets result 1000 with it.
		if (isBound) {
			MandalaApplication mandalaApp = (MandalaApplication)getApplication();
			SettingMyAccountActivity activity = (SettingMyAccountActivity) mandalaApp.findActivity(SettingMyAccountActivity.class);
			if(activity!=null) {
				activity.finish();
			}
			startActivity(intent15);
		} else {
			setResult(1000, intent15);
		}
		finish();
	}
 
	/**
	 * 将向服务器发送解绑手机号请求
	 */
	public void sendUnbindRequest() {
		request = new BaseParser();
		request.context = mythis;
		request.action = getString(R.string.setting_find_user_unbind);
		request.useErrorCode = true;
		request.requestMethod = "post";
		String id = MandalaApplication.userId;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", id);
		params.put("device_token", DeviceInfo.uuid);
		params.put("unbind_key", "tel");
		request.params = params;
		waitDialog = new ProgressDialog(this);
		waitDialog.setTitle("正在解除绑定...");
		waitDialog.show();
		NetRequestTask getDataTask = new NetRequestTask(request);
		new Thread(getDataTask).start();
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
		// finishWithResult already calls finish, and super.onBackPressed still runs after it.
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_back:
			finishWithResult();
			break;
		case R.id.unbindPhone:
			// Unbinding is offered only when VIP level is exactly "1"; null or any other value
			// shows the bind-first toast.
			if (member.getVipLevel()!=null&&member.getVipLevel().equals("1")) {
				unbindPopup.showAtBottom(findViewById(R.id.title_bar));
			} else {
				Toast.makeText(getApplicationContext(), "请先绑定手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// initData and initEvents are not called here; setupUnbindDialog must come after initViews
		// because it writes to phoneNumberView.
		setContentView(R.layout.setting_unbind_mobile);
		// 初始化控件
		initViews();
		// 初始化数据
		setupUnbindDialog();
		// 绑定监听器
		bindListeners();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			Intent intent = getIntent();
			// The extras are read on every focus gain, not in onCreate;
			// SettingInputValidateRandomActivity sets both after a successful bind.
			isBound = intent.getBooleanExtra("bind", false);
			hasIntegralResult = intent.getBooleanExtra("mberIntegralResult", false);
		}
	}
	
	
	/**
	 * 关闭仍在运行的 SettingBoundMobileActivity、SettingBoundValidateMobileActivity、
	 * SettingInputValidateRandomActivity 页面
	 */
	private void finishRelatedActivities(){
		MandalaApplication mandalaApp = (MandalaApplication)getApplication();
		// Each lookup goes through the application's findActivity; a screen that is not open comes
		// back null and is skipped.
		SettingBoundMobileActivity activity = (SettingBoundMobileActivity) mandalaApp.findActivity(SettingBoundMobileActivity.class);
		if(activity!=null) {
			activity.finish();
		}
		mandalaApp = (MandalaApplication)getApplication();
		SettingBoundValidateMobileActivity validateMobileActivity = (SettingBoundValidateMobileActivity) mandalaApp.findActivity(SettingBoundValidateMobileActivity.class);
		if(validateMobileActivity!=null) {
			validateMobileActivity.finish();
		}
		mandalaApp = (MandalaApplication)getApplication();
		SettingInputValidateRandomActivity validateRandomActivity = (SettingInputValidateRandomActivity) mandalaApp.findActivity(SettingInputValidateRandomActivity.class);
		if(validateRandomActivity!=null) {
			validateRandomActivity.finish();
		}
	}
}
