/*
 * Screen that lists a user's QQ or Weibo friends so they can be invited into a group. onCreate
 * reads the source and group id, attaches the adapter, binds the title bar and the search key,
 * then shows a wait dialog and starts InviteFriendLoadTask. It also starts a
 * LocalWeiboDataUploader thread. requestFriends feeds the load task, and searchFriends filters the
 * already loaded friends by nickname for the search callback. handleMessage puts the share text
 * and picture into shareIntent when the share-text response arrives.
 */
package com.ralbedor.group.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.model.Friend;
import com.ralbedor.net.BaseParser;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.BaseCallback;
import com.ralbedor.util.share.model.ShareParams;
import com.ralbedor.util.social.friend.FriendListLoader;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 邀请微博好友入圈：列出新浪微博（who 1）或 QQ（who 0）的好友，可搜索；选中好友后取分享内容，
 * 发送时转到分享页。
 */
public class InviteFriendPageActivity extends BaseActivity {
	String logTag = "InviteFriendPageActivity";
	/** 好友来源：0 QQ，1 新浪微博 */
	int source;
	String groupId;
	int pageIndex = 1;
	Intent shareIntent;
	EditText searchEditText;
	BaseCallback searchCallback;
	ListView friendList;
	ArrayList friends = new ArrayList();
	FriendListAdapter adapter;
	InviteFriendLoadTask loadTask;
	/**
	 * Created with this activity so the handler's callbacks can reach its fields.
	 */
	final Handler loadHandler = new InviteLoadHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friend_page);
		initData();
		initViews();
		bindListeners();
		initEvents();
	}

	@Override
	protected void initData() {
		// Falls back to 1, the Weibo source, when the intent has no "who" extra.
		source = getIntent().getIntExtra("who", 1);
		groupId = getIntent().getStringExtra("groupID");
	}

	@Override
	protected void initViews() {
		searchEditText = (EditText) findViewById(R.id.et_search);
		friendList = (ListView) findViewById(R.id.lv_show);
		// The adapter shares the friends list by reference, so loaded friends show up once the
		// adapter is notified.
		adapter = new FriendListAdapter(this, this, friends);
		friendList.setAdapter(adapter);
	}

	@Override
	protected void bindListeners() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.getBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.getGo().setOnClickListener(new InviteSendClickListener(this));
		searchEditText.setOnKeyListener(new InviteSearchKeyListener(this));
	}

	@Override
	protected void initEvents() {
		// waitDialog is inherited; handleMessage dismisses it when the first response message
		// arrives.
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage("加载中...");
		waitDialog.show();
		loadTask = new InviteFriendLoadTask(this);
		loadTask.start();
		// 本地缓存的好友同步到服务器
		new Thread(new LocalWeiboDataUploader(this, this)).start();
	}

	/** 加载好友，结果交给 loadTask */
	void requestFriends() {
		FriendListLoader.load(source, this, loadTask, 0);
	}

	/** 在已加载的好友中按昵称查找，结果（没有时为 null）交给 searchCallback */
	void searchFriends() {
		String keyword = searchEditText.getText().toString().trim();
		ArrayList result = new ArrayList();
		// Case-sensitive substring test; an empty keyword matches every friend whose nickname is
		// not null.
		for (Object o : friends) {
			Friend friend = (Friend) o;
			if (friend.getNickName() != null && friend.getNickName().contains(keyword)) {
				result.add(friend);
			}
		}
		((FriendSearchTask) searchCallback).onResult(result.isEmpty() ? null : result);
	}

	@Override
	protected void handleMessage(Message msg) {
		// Dismissed before the null check, so a request with no response still clears the dialog.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
		// A null obj means there was no response, so the base handler is skipped as well.
		if (msg.obj == null) {
			return;
		}
		super.handleMessage(msg);
		BaseParser parser = (BaseParser) msg.obj;
		// Only the share-text action is handled, and only once shareIntent has been set; other
		// responses get only the base handling.
		if (parser.action.equals(getString(R.string.action_sns_get_text)) && shareIntent != null) {
			// 分享页要的分享内容
			JSONObject json = parser.getJson();
			ShareParams params = new ShareParams(-1);
			// The same text fills both title and content; optString yields an empty string for
			// missing keys.
			params.setTitle(json.optString("text"));
			params.setContent(json.optString("text"));
			params.setImagePath(json.optString("pic"));
			shareIntent.putExtra("type", 1);
			shareIntent.putExtra("ShareParms", params);
			shareIntent.putExtra("uid", MandalaApplication.userId);
			shareIntent.putExtra("groupId", groupId);
		}
	}
}
