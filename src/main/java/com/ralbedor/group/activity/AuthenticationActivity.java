/*
 * Collects a name, an ID number and a reason, posts them with group and invite ids as one JSON
 * string, and reports the server's answer in a toast. onCreate finds the three inputs, wires the
 * back and ok buttons to onClick, and fills groupId, memberId, friendMemberId and inviteAddId from
 * the intent. The boolean method extra decides which ids are real and which are sent as 0.
 * submitVerify reads those fields when ok is clicked and runs the request on a new thread through
 * NetRequestTask. handleMessage then reads the finished BaseParser carried in the message's obj.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.util.NetRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子认证填写信息
 */
public class AuthenticationActivity extends BaseActivity implements OnClickListener{
	
	private EditText nameInput;
	private EditText idNumberInput;
	private EditText reasonInput;
	
	/** 圈子id*/
	private int groupId;
	/** 艾特 id*/
	private int friendMemberId;
	
	/** 验证逻辑,true:艾特好友,false:圈子成员添加邀请*/
	private boolean method;
	/** 邀请id*/
	private int inviteAddId;
	/** 成员id*/
	private int memberId;
	
	

	
	
	/**
	 * initData, initViews and initEvents are empty here, so all setup lives in onCreate and the
	 * input fields exist only after it has run.
	 */
	@Override
	protected void initData() {
		
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initEvents() {
		
	}
	
	/**
	 * request.params stays an empty map; every field travels as one form pair named
	 * socialGroupVerify whose value is the JSON text. Input text is sent exactly as typed, with no
	 * trimming or empty check.
	 */
	private void submitVerify(){
		request = new BaseParser();
		request.context = this;
		request.action = getString(R.string.action_authentication);
		request.params = new HashMap<String, Object>();
		
		List<NameValuePair> jsonList = new ArrayList<NameValuePair>();
		
		JSONObject params = new JSONObject();
		try {
			params.put("verifyCardName", nameInput.getText().toString()); // 姓名
			params.put("verifyCardNumber", idNumberInput.getText().toString()); // 身份证号码
			params.put("verifyReason", reasonInput.getText().toString()); // 验证理由
			params.put("verifyGroupId", groupId); // 圈子id
			params.put("memberId", memberId); // 用户id
			params.put("friendMemberId", friendMemberId); // 艾特好友用户id 
			params.put("inviteAddId", inviteAddId); // 邀请id
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonList.add(new BasicNameValuePair("socialGroupVerify", params.toString()));
		request.requestMethod = "post";
		NetRequestTask task = new NetRequestTask(request, jsonList);
		new Thread(task).start();
	}
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		request = (BaseParser) msg.obj;
		
		String result = "";
		// If the response is not JSON or has no result key, result stays empty, and a failed
		// request then shows no toast at all.
		try {
			result = new JSONObject(request.response).getString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// isSuccess is checked first, so the result codes are consulted only for a failed request,
		// and any code not listed here shows nothing.
		if(request.isSuccess()){
			// 发送成功!!!
			Toast.makeText(this, "成功!!", Toast.LENGTH_SHORT).show();
		}else if("604".equals(result)){
			// 已经是成员
			Toast.makeText(this, "已经添加到圈子.", Toast.LENGTH_SHORT).show();
		}else if("0".equals(result)){
			// 失败
			Toast.makeText(this, "失败!!.", Toast.LENGTH_SHORT).show();
		}else if("111".equals(result)){
			Toast.makeText(this, "不能输入emoji表情", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void bindListeners() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.authen_back:
				// 返回
				finish();
				break;
			case R.id.authen_ok:
				// 提交信息
				submitVerify();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_authentication);
		
		nameInput = (EditText) findViewById(R.id.authen_name);
		idNumberInput = (EditText) findViewById(R.id.authen_id_number);
		reasonInput = (EditText) findViewById(R.id.authen_reason);
		
		findViewById(R.id.authen_back).setOnClickListener(this);
		findViewById(R.id.authen_ok).setOnClickListener(this);
		
		// Absent extras give groupId -1 and method false, so the invite path is the default.
		Intent intent = getIntent();
		// 圈子id
		groupId = intent.getIntExtra("groupId", -1);
		// 邀请方法
		method = intent.getBooleanExtra("method", false);
		
		// 添加方法,true:艾特好友,false:圈子成员添加邀请
		if(method){
			// In this path memberId is parsed from the app-wide userId string, and Integer.valueOf
			// throws if that string is null or not numeric. inviteAddId is sent as 0.
			memberId = Integer.valueOf(MandalaApplication.userId);
			friendMemberId = intent.getIntExtra("friendMemberId", -1);
			inviteAddId = 0;
		}else{
			// In the invite path only inviteAddId comes from the intent, defaulting to -1.
			// memberId and friendMemberId are sent as 0.
			memberId = 0;
			friendMemberId = 0;
			inviteAddId = intent.getIntExtra("inviteAddId", -1);
		}
	}

}
