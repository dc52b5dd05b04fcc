/*
 * Loads the signed-in user's own member record and lists that member's groups on one screen.
 * requestMemberInfo posts the lookup on a background thread and shows a loading dialog.
 * handleMessage takes the MemberSettingParser result, parses it into a Member and reads its phone
 * and wechat strings as JSON arrays. fillGroupLists turns the phone array into entries tagged "1"
 * (shownMembers) and the wechat array into entries tagged "0" (hiddenMembers), all of them also
 * going into allMembers, which backs the list adapter. The back button hands the parsed member to
 * GroupIndexActivity.
 */
package com.ralbedor.group.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.ui.MyListView;
import com.ralbedor.member.R;
import com.ralbedor.model.GroupInfo;
import com.ralbedor.model.Member;
import com.ralbedor.net.MemberSettingParser;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.NetRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingGroupShowOrHide3Activity extends BaseActivity implements View.OnClickListener {
	private Member memberInfo ;
	private Intent targetIntent;
	MyListView groupListView;
	/**
	 * The adapter is built on this list: group entries first, then wechat entries, in array order.
	 * Nothing in this class clears it or the two lists below, so each successful lookup appends
	 * its entries again.
	 */
	private List  allMembers=new ArrayList();
	private View backButton;
	private List  shownMembers=new ArrayList();
	private List  hiddenMembers=new ArrayList();
	
	
	/**
	 * Each array element must have "id" and, for groups, "display_name" and "name". A missing key
	 * throws JSONException, which is only printed: entries added so far stay in the lists, but the
	 * adapter is not set.
	 */
	private void fillGroupLists(JSONArray groups,JSONArray wechats){
		try {
			for (int i=0;i<groups.length();i++){
				JSONObject groupObject = groups.getJSONObject(i);
				String id = groupObject.getString("id");

				// An empty display_name falls back to name: {"display_name":"","name":"Team"}
				// gives "Team", while {"display_name":"Ops","name":"Team"} gives "Ops".
				String name = "".equals(groupObject.getString("display_name")) ? groupObject.getString("name"):groupObject.getString("display_name");
				String url = MiscUtils.buildImageUrl(2,groupObject.getString("id"));
				
				GroupInfo group=new GroupInfo(id,name,url,"1");
				allMembers.add(group);
				shownMembers.add(group);
			}
			
			for (int i=0;i<wechats.length();i++){
				JSONObject wechatObject = wechats.getJSONObject(i);
				Logger.debug(tag," JSONObject hidden  ========" + wechatObject);
				String id = wechatObject.getString("id");
				String name = wechatObject.getString("name");
				String url = MiscUtils.buildImageUrl(2,wechatObject.getString("id"));
				
				GroupInfo wechat=new GroupInfo(id,name,url,"0");
				
				allMembers.add(wechat);
				hiddenMembers.add(wechat);
			}
			
			// A new adapter is created on every call, so the list view always shows the full
			// current allMembers.
			groupListView.setAdapter(new MemberListAdapter(this, this, allMembers));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	   /**
	    * ProgressDialog.show already displays the dialog; it is stored in waitDialog so
	    * handleMessage can dismiss it.
	    */
	   final void showProgress(){
			waitDialog = ProgressDialog.show(this,"","");
		    waitDialog.setCancelable(true);
		   	waitDialog.show();
	   }
	   
		@Override
		protected void handleMessage(Message msg){
			super.handleMessage(msg);
			// Only a MemberSettingParser replaces request; any other message keeps the previous
			// request, such as the one built in requestMemberInfo.
			if(msg.obj instanceof MemberSettingParser){
				request = (MemberSettingParser)msg.obj;
			}
			
			if(waitDialog != null && waitDialog.isShowing()){
				waitDialog.dismiss();
			}
			if(request != null && !this.isFinishing()){
				if(request.action.equals(getString(R.string.setting_find_memberbyid))){
					if(request.getErrorCode() == 0){
						try{
							memberInfo = new Member();
							// The Member returned by parse replaces the empty instance created
							// just above.
							memberInfo = (Member)request.parse(memberInfo);
							
							JSONArray groups_array=new JSONArray();
							JSONArray wechats_array=new JSONArray(); 

							
							// A null or empty phone string leaves groups_array empty, so that part
							// of the list gets no entries; the wechat field is handled the same
							// way below.
							if(memberInfo.getPhone() != null && memberInfo.getPhone().length() > 0){
								groups_array = new JSONArray(memberInfo.getPhone());
							}
							
							if(memberInfo.getWechat() != null && memberInfo.getWechat().length() > 0){
								wechats_array = new JSONArray(memberInfo.getWechat());
							}
							
							fillGroupLists(groups_array,wechats_array);
							
						}catch(Exception e){
							e.printStackTrace();
						}
					}else{
						
					    // A non-zero error code only shows a toast; the lists and the adapter are
					    // left unchanged.
					    Toast.makeText(context, getString(R.string.NOTE_server_err), Toast.LENGTH_SHORT).show();
					}
				}
				
				// This block runs after the lookup branch for the same message, so a lookup
				// response also passes through these null checks. A null obj or a null response
				// shows the network error toast.
				if(msg.obj==null){
					Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
				}else{	
					request = (BaseParser) msg.obj;	
					if(request.response==null){
						Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
					}else{
						if (request.action.equals(getString(R.string.action_show_hide_groups))) {
							Logger.debug(this.tag, "paser.retBackJson()" + request.getJson().toString());
							if (request.getErrorCode() == 0) {
							}  
						}
				
				}
		     }
			}
		}

		@Override
		protected void initData() {
			this.requestMemberInfo();
		}

		@Override
		protected void initEvents() {
			
		}

		@Override
		protected void initViews() {
			TitleBar2 titlebar = (com.ralbedor.ui.TitleBar2) findViewById(R.id.title_bar);
			backButton=titlebar.getBack();
			titlebar.getTv_back().setTextColor(getResources().getColor(R.color.black));
			groupListView=(MyListView) findViewById(R.id.groups);
		}

		@Override
		protected void bindListeners() {
			backButton.setOnClickListener(this);
		}
		
		/**
		 * Both uid and target_uid are the current user id, so the lookup returns the user's own
		 * record. useErrorCode is set so handleMessage can branch on getErrorCode().
		 */
		public void requestMemberInfo() {		
			try {
				request = new MemberSettingParser();
				request.context = this.context;
				request.action = context.getString(R.string.setting_find_memberbyid);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("uid",MandalaApplication.userId);
				params.put("device_token",DeviceInfo.uuid);
			    params.put("target_uid",MandalaApplication.userId);
				request.params = params;
				request.requestMethod = "post";
				request.useErrorCode = true;
				Thread thread = new Thread(new NetRequestTask(request));
				thread.start(); 
				// The dialog is shown after the thread starts; handleMessage dismisses it only if
				// it is still showing. Any exception here is logged and no toast is shown.
				waitDialog = new ProgressDialog(context);
				waitDialog.setMessage(context.getString(R.string.NOTE_loading));
				waitDialog.setCancelable(true);
				waitDialog.show();
			} catch (Exception e) {
				Logger.error(tag, "发送数据异常", e);
			}
		}

		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_title_back:
				targetIntent = new Intent();
				// memberInfo is still null if the lookup has not completed or failed.
				targetIntent.putExtra("member", memberInfo);
				targetIntent.setClass(this,
						GroupIndexActivity.class);
				this.startActivity(targetIntent);
				this.finish();
				break;
			default:
				break;
			}
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_group_show_hide3);
			// initViews must run first so groupListView and backButton exist before initData
			// starts the request and bindListeners attaches the click handler.
			this.initViews();
			this.initData();
			this.initEvents();
			this.bindListeners();
			
		}
}
