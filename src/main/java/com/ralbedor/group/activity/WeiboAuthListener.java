/*
 * Handles the result of the Sina Weibo login on the invite-friends screen. A completed login hands
 * the returned values to the invite manager and opens the invite friend page with who=1 and the
 * new group id. A cancel clears sinaAuth, and errors are logged and shown as a short toast.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ralbedor.util.Logger;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

class WeiboAuthListener implements com.weibo.sdk.android.WeiboAuthListener {

	final InviteFriendsActivity activity;

	WeiboAuthListener(final InviteFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		activity.sinaAuth = null;
	}

	@Override
	public void onComplete(Bundle values) {
		activity.inviteManager.authorize(activity, values, 1);
		// 取得授权结果以后，进入第二页面
		activity.pageIntent = new Intent(activity, InviteFriendPageActivity.class);
		activity.pageIntent.putExtra("who", 1);
		activity.pageIntent.putExtra("groupID", activity.newGroupId);
		activity.startActivity(activity.pageIntent);
	}

	@Override
	public void onError(WeiboDialogError error) {
		Logger.warn(getClass().toString(), error.toString());
		Toast.makeText(activity.getApplicationContext(), "新浪微博登录失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onWeiboException(WeiboException exception) {
		Logger.error(getClass().toString(), exception.toString());
		Toast.makeText(activity.getApplicationContext(), "新浪微博登录失败", Toast.LENGTH_SHORT).show();
	}
}
