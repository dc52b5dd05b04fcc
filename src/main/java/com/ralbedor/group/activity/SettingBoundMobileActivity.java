/*
 * Shows the phone number stored under the "binding" preference and starts its verification.
 * initData loads that number, and refreshBindState switches between the bound-number panel and the
 * plain button. Both the confirm button and the plain button call onClickValidateMobile. With a
 * number, that method posts it on a background NetRequestTask; on error code 0, handleMessage
 * stores the returned code in the member, saves it and moves to
 * SettingInputValidateRandomActivity. With no number, it opens SettingBoundValidateMobileActivity
 * so one can be entered. Deleting removes the preference and redraws.
 */
package com.ralbedor.group.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.model.Member;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MemberStorage;
import com.ralbedor.util.NetRequestTask;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class SettingBoundMobileActivity extends BaseActivity implements View.OnClickListener{
	String mobile;
	Button backButton, groupSettingButton=null;
	TextView bindInfoText;
	Button bindOkButton;
	Button bindDelButton;
	private RelativeLayout bindLayout;
	private Member member;
	private Intent intent;
	private final String tag2="SettingBoundMobileActivity";

	private void refreshBindState(){
		// Null and "" both mean no binding: initData defaults a missing key to "" and unbindMobile
		// sets "", so both cases land here.
		if(mobile==null||mobile.length()==0){
			// no bindings
			bindLayout.setVisibility(View.GONE);
			groupSettingButton.setVisibility(View.VISIBLE);

		}else{
			bindLayout.setVisibility(View.VISIBLE);
			groupSettingButton.setVisibility(View.GONE);
			// The stored number is shown on its own line, ahead of the notice that it is not yet
			// verified.
			bindInfoText.setText("您的手机号:" + mobile+"\n还未通过验证");
		}
	}

	private void unbindMobile(){
		MandalaApplication app=(MandalaApplication)getApplicationContext();
		SharedPreferences settings=getSharedPreferences(app.prefsName, Context.MODE_PRIVATE);
		
		Editor editor=settings.edit();
		// The key is removed rather than set to "", so the next initData falls back to its ""
		// default; commit writes synchronously before the view is redrawn.
		editor.remove("binding");
		editor.commit();
		mobile="";

		refreshBindState();
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg!=null)
		{
			// msg.obj carries the parser that was handed to NetRequestTask, and storing it in the
			// shared request field replaces the one kept there.
			request =(BaseParser) msg.obj;
			if(request.getErrorCode()==0)
			{
				// 查询成功
				JSONObject JsonResult=request.getJson();
				Logger.debug(tag2, "SettingBoundMobileActivity==========="+JsonResult.optString("sms_code"));
				member.setHobby(JsonResult.optString("sms_code")); //返回的验证码
				member.setGender(mobile);  //输入的手机号码
				// The member is persisted here as well as passed in the intent below, so the code
				// and number survive outside that intent.
				MemberStorage memberStorage= new MemberStorage(this);
				memberStorage.save(member);
				
				Intent intent2 = new Intent(SettingBoundMobileActivity.this, SettingInputValidateRandomActivity.class);
				intent2.putExtra("member", member);
				startActivity(intent2);
	    		// finish removes this screen, so going back from the code-entry screen does not
	    		// return here.
	    		finish();
			}else if(111==request.getErrorCode()){
				Toast.makeText(getApplicationContext(), "不能输入emoji表情", Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
		}
		else
			Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void initData() {
		intent = getIntent();
    	// This member is only forwarded: it travels to whichever screen comes next and receives
    	// the code and number on success.
    	member = (Member)intent.getSerializableExtra("member");
		MandalaApplication app = (MandalaApplication) getApplicationContext();
		SharedPreferences settings = getSharedPreferences(app.prefsName, Context.MODE_PRIVATE);
		mobile = settings.getString("binding","");
		setDismissOnBack(true);
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initViews() {
		TitleBar2 titleBar2=(TitleBar2)findViewById(R.id.title_bar);
		backButton=titleBar2.getBack();
		titleBar2.getTv_back().setTextColor(getResources().getColor(R.color.settingMyCardFont));
		groupSettingButton=(Button)findViewById(R.id.btnGroupSettingOnclick);
		bindInfoText=(TextView)findViewById(R.id.setting_bind_info);
		bindLayout=(RelativeLayout)findViewById(R.id.rl_binding);
		bindOkButton=(Button)findViewById(R.id.bt_bind_ok);
		bindDelButton=(Button)findViewById(R.id.bt_bind_del);
	}

	@Override
	protected void bindListeners() {
		bindDelButton.setOnClickListener(this);
		bindOkButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		groupSettingButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		if(null!=waitDialog&&waitDialog.isShowing())
			waitDialog.dismiss();
		else
		  finish();
	}

	@Override
	public void onClick(View view) {
		// The back view taken from the title bar is matched by bt_title_back, and it reuses
		// onBackPressed so a showing wait dialog is closed before the screen is.
		switch(view.getId())
		{
		case R.id.bt_title_back:
			onBackPressed();
			break;
		// The confirm and plain buttons share onClickValidateMobile, and which path it takes
		// depends only on whether mobile is empty.
		case R.id.bt_bind_ok:
			onClickValidateMobile(view);
			break;
		case R.id.bt_bind_del:
			unbindMobile();
			break;
		case R.id.btnGroupSettingOnclick:
			onClickValidateMobile(view);
			break;
		}
	}

	public void onClickValidateMobile(View view){
		// initData defaults a missing number to "", and trimming makes a number of only spaces
		// count as empty.
		mobile = mobile.trim();
		if(mobile.length()>0){
		
			request= new BaseParser();
			request.action=getString(R.string.setting_update_basicinfor);
			request.context=context;
			request.requestMethod="post";
			request.useErrorCode=true;
	        // 设置参数
	
	        HashMap<String, Object> params = new HashMap<String,Object>();
	
	        MandalaApplication app = (MandalaApplication) getApplication();
	        params.put("uid",app.userId);
	        params.put("device_token",DeviceInfo.uuid);
	        params.put("tel",mobile);
	        request.params=params;
			
			waitDialog=new ProgressDialog(context);
			waitDialog.setTitle("正在获取验证码...");
			waitDialog.show();
			// The request runs on its own thread, and its result comes back through handleMessage
			// as msg.obj.
			new Thread(new NetRequestTask(request)).start();
			}else{
				// With no number, the entry screen opens instead; this screen stays open and the
				// member is passed along.
				intent = new Intent();
				intent.putExtra("member", member);
				intent.setClass(SettingBoundMobileActivity.this, SettingBoundValidateMobileActivity.class);
				startActivity(intent);
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_bound_mobile);
		// Order matters: initData must load mobile and initViews must find the views before
		// bindListeners and refreshBindState use them.
		initData();
		initViews();
		bindListeners();
		refreshBindState();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The success path in handleMessage finishes without closing the wait dialog, so a dialog
		// that is still showing is cancelled here.
		if(null!=waitDialog&&waitDialog.isShowing())
			waitDialog.cancel();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported to the analytics agent as a pair.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
