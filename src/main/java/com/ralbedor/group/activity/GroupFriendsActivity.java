/*
 * Shows a group's members in a grid, removes members on request, and tells the caller whether any
 * removal happened. initData reads the user, circle, level and admin ids and the member list from
 * the intent, and initEvents binds that list to FriendsGridAdapter. removeMember posts a delete
 * request on a background thread and stores the member's list position in the request params.
 * handleMessage uses that position to drop the entry, refresh the grid and set memberDeleted. Both
 * the back key and the title back button go through finishWithResult, which returns memberDeleted
 * under result code 200.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.Logger;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.dialog.AgreementDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 圈子成员
 */
public class GroupFriendsActivity extends BaseActivity implements OnClickListener {
	private Button backButton;
	FriendsGridAdapter adapter;
	String userId;
	private String circleId;
	private ArrayList friends;
	private GridView friendsGrid;

	String level;
	
	private String adminUid;

	boolean selectedFlag = false; // true: 已有人被选中
	boolean enabledFlag = true; // 选择框是否已被使能


	String groupId;
	private boolean memberDeleted = false;

	public boolean isManager = false;

	View.OnLongClickListener longClickListener = new MemberLongClickListener(this);

	@Override
	protected void initData() {
		ActivityUtil.addActivity(this);
		app = (MandalaApplication) getApplication();
		Intent intent = getIntent();
		userId = intent.getStringExtra("uid");
		circleId = intent.getStringExtra("cid");
		level = intent.getStringExtra("level");
		adminUid = intent.getStringExtra("admin_uid");
		friends = (ArrayList) intent.getSerializableExtra("friends");
		// Index 0 is filled with a placeholder Object, so real members start at index 1 and the
		// adapter must treat position 0 specially. getSerializableExtra may return null, in which
		// case no placeholder is added and initEvents skips the adapter.
		if (friends != null) {
			friends.add(0, new Object());
		}
	}

	@Override
	protected void initViews() {
		TitleBar2 titlebar = (TitleBar2) findViewById(R.id.title_bar);
		backButton = titlebar.getBack();
		titlebar.getTv_back().setTextColor(getResources().getColor(R.color.group_setting_6e3c14));
		friendsGrid = (GridView) findViewById(R.id.friends);
	}

	@Override
	protected void initEvents() {
		if (friends != null) {
			adapter = new FriendsGridAdapter(this, this, friends);
			friendsGrid.setAdapter(adapter);
		}
	}

	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(this);
	}


	/**
	 * Only opens AgreementDialog with a listener bound to this activity; it sends no request
	 * itself.
	 */
	public void loadFriends() {
		AgreementDialog.show(context, new AgreementDialogListener(this));
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}



	/**
	 * isDelete is true once at least one removal has succeeded while this screen was open. It is
	 * returned with result code 200 before finishing.
	 */
	private void finishWithResult() {
		Intent data = new Intent(this, GroupFriendManagerActivity.class);
		data.putExtra("isDelete", memberDeleted);
		setResult(200, data);
		finish();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_title_back:
				finishWithResult();
				break;

		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		hideLoading();
		// A missing parser and a missing response both show the delete-failed toast, whatever
		// request produced the message.
		if (msg.obj == null) {
			ToastHelper.getInstance().showToast(GroupFriendsActivity.this, 0, 0, "删除失败");
			return;
		}
		request = (BaseParser) msg.obj;
		if (request.response == null) {
			ToastHelper.getInstance().showToast(GroupFriendsActivity.this, 0, 0, "删除失败");
			return;
		}
		if (request.action.equals(getString(R.string.remove_group_member))) {
			if (request.isSuccess()) {
				memberDeleted = true;
				// The index comes from removeMember's params, not from the reply. Unboxing it to
				// int selects the positional remove(int), not removal by value. Because position 0
				// holds the placeholder, real members sit at index 1 or higher. Removing index 3,
				// for example, shifts every later member down by one.
				int index = (Integer) request.params.get("index");
				friends.remove(index);
				adapter.notifyDataSetChanged();
				ToastHelper.getInstance().showToast(GroupFriendsActivity.this, 0, 0, "删除成员成功");
			} else {
				ToastHelper.getInstance().showToast(GroupFriendsActivity.this, 0, 0, "删除成员失败");
			}
		}

	}

	/**
	 * uids is sent as del_uid. index is never needed by the server call but is kept in params so
	 * the reply can find the grid entry. The loading indicator shown here is hidden in
	 * handleMessage.
	 */
	public void removeMember(String uids, int index) {
		showLoading();
		try {
			request = new BaseParser();
			request.context = this;
			request.action = getString(R.string.remove_group_member);
			request.params = new HashMap<String, Object>();
			request.params.put("uid", userId);
			request.params.put("cid", circleId);
			request.params.put("del_uid", uids);
			request.params.put("index", index);
			request.requestMethod = "post";
			request.useErrorCode = true;
			NetRequestTask task = new NetRequestTask(request);
			new Thread(task).start();
		} catch (Exception e) {
			// Errors while building or starting the request are only logged, and no message is
			// posted for them.
			e.printStackTrace();
			Logger.error(tag, "发送数据异常" + e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_friends);
		// initViews must run before bindListeners and initEvents, which use backButton and
		// friendsGrid. initData must run before initEvents, which needs the friends list.
		initData();
		initViews();
		bindListeners();
		initEvents();
	}

}
