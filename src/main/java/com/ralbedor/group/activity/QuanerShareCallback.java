/*
 * "Share to Quaner" action: opens AddFriendActivity to pick a group, passing the topic and the
 * current group id.
 */
package com.ralbedor.group.activity;

import android.content.Intent;

import com.ralbedor.model.UserProfile;
import com.ralbedor.ui.Callback;

/**
 * 分享到圈儿：打开选择圈子页，带上这条消息。
 */
class QuanerShareCallback implements Callback {
	final ReplyActivity activity;
	final UserProfile topic;

	QuanerShareCallback(ReplyActivity activity, UserProfile topic) {
		this.activity = activity;
		this.topic = topic;
	}

	@Override
	public void onAction() {
		Intent intent = new Intent(activity, AddFriendActivity.class);
		intent.putExtra("location", topic.getIntro());
		// The topic's intro goes as "location" and its createdAt, made into a string, as "msgID".
		intent.putExtra("msgID", topic.getCreatedAt() + "");
		intent.putExtra("groupID", activity.groupId);
		activity.startActivity(intent);
	}
}
