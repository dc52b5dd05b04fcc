/*
 * Returns the tapped friend to the screen that asked for an @ selection, then closes the picker.
 */
package com.ralbedor.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralbedor.model.Friend;

/**
 * 选中要 @ 的好友：把好友交回调用者并关闭页面。
 */
class SelectClickListener implements View.OnClickListener {
	final AtFriendAdapter adapter;
	final Friend friend;

	SelectClickListener(AtFriendAdapter adapter, Friend friend) {
		this.adapter = adapter;
		this.friend = friend;
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		// The key "friend" must match what the calling screen reads from the result Intent.
		data.putExtra("friend", friend);
		adapter.activity.setResult(Activity.RESULT_OK, data);
		// The result has to be set before finish() so it is delivered to the caller.
		adapter.activity.finish();
	}
}
