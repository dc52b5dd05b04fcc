/*
 * Takes a phone number typed by the user, asks the server to send that number a verification code,
 * and records the number as the binding. requestSmsCode checks the input against
 * StringUtils.MOBILE_PATTERN and network availability, then posts uid, device_token and tel on a
 * NetRequestTask thread while a cancelable wait dialog shows. handleMessage branches on the
 * returned error code. Code 0 stores the code and number in the member and calls saveBinding,
 * which writes the "binding" preference that SettingBoundMobileActivity reads. Each listed failure
 * code shows a toast and dismisses the dialog.
 */
package com.ralbedor.group.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.model.Member;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.Logger;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;
import com.ralbedor.util.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingBoundValidateMobileActivity extends BaseActivity implements View.OnClickListener{
	Member member;
	Button backButton,validateButton= null;
	ImageView clearImage;
	EditText mobileInput= null;
	private String mobile;
	Intent intent;
	private Context context4=this;
	View.OnKeyListener keyListener= new EnterKeyListener(this);
	
	private void requestSmsCode()
	{
		mobile = mobileInput.getText().toString().trim();
		// String.matches requires the whole trimmed input to fit the pattern, so a valid number
		// with extra characters around it is rejected.
		if(!mobile.matches(StringUtils.MOBILE_PATTERN))
			Toast.makeText(getApplicationContext(), R.string.NOTE_mobile_validate, Toast.LENGTH_SHORT).show();
		else if(!NetUtil.isNetworkAvailable(this)){
			Toast.makeText(getApplicationContext(), getString(R.string.NOTE_server_err), Toast.LENGTH_SHORT).show();
		}
		else
		{
			request= new BaseParser();
			request.context=context4;
			request.requestMethod="post";
			request.useErrorCode=true;
			request.action=getString(R.string.setting_update_basicinfor);
	
			// 设置参数
			HashMap<String, Object> params = new HashMap<String,Object>();
			params.put("uid",MandalaApplication.userId);
			params.put("device_token",DeviceInfo.uuid);
			params.put("tel",mobile);
			request.params=params;
			
			// Every listed branch of handleMessage closes this waitDialog, either directly or, for
			// code 0, through saveBinding.
			new Thread(new NetRequestTask(request)).start();
			waitDialog=new ProgressDialog(this);
			waitDialog.setTitle("正在验证并生成验证码...");
			// Being cancelable lets back close the dialog while the request is still in flight.
			waitDialog.setCancelable(true);
			waitDialog.show();
		}
	}
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		request =(BaseParser) msg.obj;
		// Codes other than the ones listed match no case and are ignored.
		switch(request.getErrorCode())
		{
		case -1:
			Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
			waitDialog.dismiss();
			break;
		case 0:
			try {
				JSONObject JsonResult=request.getJson();
				// getString throws JSONException when sms_code is missing; the catch then skips
				// saveBinding, so no binding is written.
				member.setHobby(JsonResult.getString("sms_code")); //返回的验证码
				member.setGender(mobile);  //输入的手机号码
				
				saveBinding();
			} catch (JSONException e) {
				Logger.error(tag, "json解析错误", e);
			}
			break;
		case 502:
			Toast.makeText(getApplicationContext(), "请确认手机号码", Toast.LENGTH_SHORT).show();
			waitDialog.dismiss();
			break;
		case 10003: //发送失败
			Toast.makeText(getApplicationContext(), "短信发送失败", Toast.LENGTH_SHORT).show();
			waitDialog.dismiss();
			break;
		case 20001: //该手机号码已被绑定
			Toast.makeText(getApplicationContext(), "该手机号已被绑定", Toast.LENGTH_SHORT).show();
			waitDialog.dismiss();
			break;
		case 111:
			Toast.makeText(getApplicationContext(), "不能输入emoji表情", Toast.LENGTH_SHORT).show();
			waitDialog.dismiss();
		}
	}


	@Override
	protected void initData() {
		intent= getIntent();
		member= (Member)intent.getSerializableExtra("member");
		setDismissOnBack(true);
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void initViews() {
		backButton=((TitleBar)findViewById(R.id.title_bar)).getBack();
		mobileInput=(EditText)findViewById(R.id.editTextInputMobile);
		validateButton=(Button)findViewById(R.id.imageBoundMobile);
		clearImage=(ImageView) findViewById(R.id.iv_clear1);
	}

	@Override
	protected void bindListeners() {
		clearImage.setOnClickListener(this);
		backButton.setOnClickListener(this);
		validateButton.setOnClickListener(this);
		mobileInput.setOnKeyListener(keyListener);
		TextWatcher tw=new MobileTextWatcher(this);
		mobileInput.addTextChangedListener(tw);
	}

	
	/**
	 * Reached only after a successful code request. commit writes "binding" synchronously, so
	 * SettingBoundMobileActivity reads the new number in its next initData.
	 */
	public void saveBinding(){

		member.setGender(mobile);  //输入的手机号码
		
		MandalaApplication app=(MandalaApplication)getApplicationContext();
		SharedPreferences settings=getSharedPreferences(app.prefsName, Context.MODE_PRIVATE);
		Editor editor=settings.edit();
		editor.putString("binding",mobile);
		editor.commit();
		// The listener must be set before dismiss, or this dismissal would not trigger it.
		waitDialog.setOnDismissListener(new DismissNavigateListener(this));
		waitDialog.dismiss();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
		case R.id.bt_title_back:
			onBackPressed();
			break;
		case R.id.iv_clear1:
			// setText(null) leaves the field empty.
			mobileInput.setText(null);
			break;
		case R.id.imageBoundMobile:
			requestSmsCode();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; the platform throws if the
		// content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_validate_mobile);
		// initData and initViews must run before bindListeners, because the listeners are attached
		// to the views initViews finds.
		initData();
		initViews();
		bindListeners();
	}
}
