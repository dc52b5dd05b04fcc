/*
 * When a friend's select button is clicked, prepares the share page intent and starts a background
 * request for the share text for that friend, with a progress dialog shown meanwhile. The request,
 * dialog and intent are stored on the invite activity, where InviteSendClickListener later adds
 * the group id and starts the intent.
 */
package com.ralbedor.group.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.model.Friend;
import com.ralbedor.net.BaseParser;
import com.ralbedor.util.NetRequestTask;

import java.util.HashMap;
import java.util.Map;

class FriendSelectClickListener implements View.OnClickListener {

	final FriendListAdapter adapter;

	final Friend friend;

	FriendSelectClickListener(final FriendListAdapter adapter, final Friend friend) {
		this.adapter = adapter;
		this.friend = friend;

	}

	@Override
	public void onClick(View v) {
		adapter.activity.shareIntent = new Intent(adapter.activity, InviteFriend2SharePageActivity.class);
		Toast.makeText(adapter.context, "1111111111", Toast.LENGTH_LONG).show();
		// 请求获取微博内容
		adapter.activity.request = new BaseParser();
		adapter.activity.request.action = adapter.activity.getString(R.string.action_sns_get_text);
		adapter.activity.request.context = adapter.context;
		Map params = new HashMap();
		params.put("groupId", adapter.activity.groupId);
		params.put("memberId", MandalaApplication.userId);
		// The page's source picks the request values: source 0 sends source 1 with the friend's
		// remark, source 1 sends 2 with the nickname, and any other source sends neither.
		if (adapter.activity.source == 0) {
			params.put("source", 1);
			params.put("weiboNickName", friend.remark);
		} else if (adapter.activity.source == 1) {
			params.put("source", 2);
			params.put("weiboNickName", friend.getNickName());
		}
		// snsUserId, groupId and memberId are sent whatever the source.
		params.put("snsUserId", friend.getUid());
		adapter.activity.request.params = params;
		adapter.activity.request.requestMethod = "get";
		adapter.activity.waitDialog = new ProgressDialog(adapter.context);
		adapter.activity.waitDialog.setMessage("获取分享内容");
		adapter.activity.waitDialog.show();
		// NetRequestTask runs the request off the UI thread, and this listener never dismisses the
		// dialog it showed.
		Thread t = new Thread(new NetRequestTask(adapter.activity.request));
		t.start();
	}
}
