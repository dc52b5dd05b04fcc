package com.ralbedor.group.activity.sendMessage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.member.R;
import com.ralbedor.model.Friend;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.share.ContactsCallback;
import com.ralbedor.util.social.friend.FriendListLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 发消息时 @ 好友：多选好友（可全选），返回时把选中的好友（"friends"）交回发消息页。
 */
public class AtFriendActivity extends BaseActivity implements ContactsCallback {
	ListView listView;
	Button selectAllButton;
	FriendListAdapter adapter;
	/** 好友，按昵称排序后显示 */
	Friend[] friendArray;
	Friend[] friends;
	ArrayList<Friend> selectedFriends;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_at_friend_sendmessage);
		initData();
		initViews();
		bindListeners();
		initEvents();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		selectedFriends = (ArrayList<Friend>) getIntent().getSerializableExtra("friends");
		if (selectedFriends == null) {
			selectedFriends = new ArrayList<Friend>();
		}
	}

	@Override
	protected void initViews() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		selectAllButton = titleBar.getGo();
		selectAllButton.setText("全选");
		titleBar.getBack().setOnClickListener(new BackClickListener(this));
		listView = (ListView) findViewById(R.id.lv_show);
	}

	@Override
	protected void bindListeners() {
		selectAllButton.setOnClickListener(new SelectAllClickListener(this));
		listView.setOnItemClickListener(new FriendItemClickListener(this));
	}

	@Override
	protected void initEvents() {
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage("加载中...");
		waitDialog.show();
		FriendListLoader.load(4, this, this, 0);
	}

	@Override
	public void onResult(Object data) {
		List list = (List) data;
		friendArray = (Friend[]) list.toArray(new Friend[list.size()]);
		friends = friendArray;
		new FriendSortThread(this).start();
	}

	@Override
	public void onLoadFailed(Object data) {
		waitDialog.dismiss();
		Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void updatePageIndex(boolean should) {
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("friends", selectedFriends);
		setResult(RESULT_OK, data);
		finish();
	}
}
