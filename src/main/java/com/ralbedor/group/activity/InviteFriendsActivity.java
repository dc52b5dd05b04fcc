/*
 * Entry screen for inviting friends into a group. The Weibo button starts single sign-on with a
 * WeiboAuthListener. The contacts button opens the address book with the group id. Any other
 * clicked view, such as the back button, finishes the screen. onActivityResult passes results to
 * the SSO handler so authorization can complete.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.member.R;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.share.oauth.OauthHelper;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

/**
 * 邀请好友入圈：新浪微博授权后到微博好友邀请页，或到通讯录邀请联系人。
 */
public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener {
	SsoHandler sinaAuth;
	OauthHelper inviteManager;
	Intent pageIntent;
	/** 要邀请进入的圈子 */
	String newGroupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);
		initData();
		initViews();
		bindListeners();
	}

	@Override
	protected void initData() {
		// Read with the key "groupID", while the address book is started with the key "groupId".
		newGroupId = getIntent().getStringExtra("groupID");
		inviteManager = OauthHelper.getInstance();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void bindListeners() {
		((TitleBar) findViewById(R.id.title_bar)).getBack().setOnClickListener(this);
		findViewById(R.id.invite_sina).setOnClickListener(this);
		findViewById(R.id.invite_contacts).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite_sina:
			// A new handler is created on each tap and kept in sinaAuth so onActivityResult can
			// reach it.
			sinaAuth = new SsoHandler(this, Weibo.getInstance("YOUR_WEIBO_APP_KEY",
					"http://www.sample-app.example/"));
			sinaAuth.authorize(new WeiboAuthListener(this));
			break;
		case R.id.invite_contacts:
			Intent intent = new Intent(this, AddressBookActivity.class);
			intent.putExtra("groupId", newGroupId);
			startActivity(intent);
			break;
		// The title bar's back button has no case of its own and lands here.
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null until the Weibo button has been tapped; before that, results go only to the base
		// class.
		if (sinaAuth != null) {
			sinaAuth.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
