/*
 * Lets the user pick members of the current circle to @ in a message. onCreate fetches the member
 * list from the server on a background task, and the reply comes back through handleMessage, which
 * filters out the user's own uid and hands the array to FriendSortThread. Earlier selections
 * arrive in the "friends" extra and are returned, possibly changed, under the same key when the
 * user backs out. The list, title-bar and item listeners all share selectedFriends as the one
 * record of what is picked.
 */
package com.ralbedor.group.activity.sendMessage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.member.R;
import com.ralbedor.model.Friend;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.NetRequestTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发消息时 @ 圈子成员：向服务器取当前圈子的成员（group_friends，自己除外），多选（可全选），
 * 返回时把选中的成员（"friends"）交回发消息页。
 */
public class AtFriendActivity extends BaseActivity {
	ListView listView;
	Button selectAllButton;
	FriendListAdapter adapter;
	/** 成员，按昵称排序后显示 */
	Friend[] friendArray;
	/**
	 * Set to the same array as friendArray when the reply arrives.
	 */
	Friend[] friends;
	/**
	 * Shared with the listeners and returned as the result, so it must never be null.
	 */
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
		// With no incoming selection an empty list is used, so listeners can add to it right away.
		if (selectedFriends == null) {
			selectedFriends = new ArrayList<Friend>();
		}
	}

	@Override
	protected void initViews() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		selectAllButton = titleBar.getGo();
		selectAllButton.setText("全选");
		// Back from the title bar goes through BackClickListener.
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
		// Kept in the inherited waitDialog field so handleMessage can dismiss it on failure.
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage("加载中...");
		waitDialog.show();
		BaseParser request = new BaseParser();
		request.context = this;
		request.action = getString(R.string.group_friends);
		request.requestMethod = "post";
		request.useErrorCode = true;
		request.params = new HashMap<String, Object>();
		request.params.put("uid", MandalaApplication.userId);
		request.params.put("cid", AppConfig.groupId);
		request.params.put("device_token", DeviceInfo.uuid);
		// NetRequestTask runs the request off the UI thread, and its reply arrives through
		// handleMessage.
		new Thread(new NetRequestTask(request)).start();
	}

	@Override
	protected void handleMessage(Message msg) {
		BaseParser request = (BaseParser) msg.obj;
		// A missing request object and a failed reply are treated alike: the spinner closes and a
		// toast is shown.
		if (request == null || !request.isSuccess()) {
			waitDialog.dismiss();
			Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<Friend> list = new ArrayList<Friend>();
		JSONArray members = request.getJson().optJSONArray("member");
		// A missing "member" array simply produces an empty list.
		for (int i = 0; members != null && i < members.length(); i++) {
			JSONObject member = members.optJSONObject(i);
			// Entries that are not objects are skipped, and so is the current user's own uid.
			// optString gives "" for a missing uid, which is then kept.
			if (member != null && !member.optString("uid").equals(MandalaApplication.userId)) {
				list.add(new Friend(member.optString("uid"), member.optString("nick")));
			}
		}
		friendArray = list.toArray(new Friend[list.size()]);
		friends = friendArray;
		// Further processing of the array continues on FriendSortThread.
		new FriendSortThread(this).start();
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		// The result is RESULT_OK even if the selection did not change.
		data.putExtra("friends", selectedFriends);
		setResult(RESULT_OK, data);
		finish();
	}
}
