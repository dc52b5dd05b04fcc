/*
 * Completes a load of the user's own index page: it closes the progress dialog, ends the list's
 * refresh state, copies profile fields from the response into the cached member info and persists
 * them, then shows or refreshes the message list. The visibility of the list versus the
 * empty-content text follows the response's feed count.
 */
package com.ralbedor.group.activity;

import android.view.View;

import com.ralbedor.adapter.MessageAdapter;
import com.ralbedor.group.ui.messageLayout.PageType;
import com.ralbedor.net.BaseFeedTask;
import com.ralbedor.util.Logger;
import com.ralbedor.util.MemberStorage;

import org.json.JSONObject;

class IndexLoadCallback extends BaseFeedTask {

	final SettingOwnIndexActivity activity;
	
	IndexLoadCallback(SettingOwnIndexActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFinished(boolean success) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}

		activity.messageListView.onRefreshComplete();
		JSONObject data = getJson();
		// 每次请求都刷新局部消息告知本地个人详情界面的头像等信息
		try {
			// 对本地缓存中的个人信息也进行同步更新
			activity.friendMemberId = data.optString("uid");
			// The response mapping is uid to member id, user_nick to nickname, nick to email,
			// description to signature and location to background image url.
			activity.memberInfo.setMemberId(activity.friendMemberId);
			activity.memberInfo.setMemberNickName(data.optString("user_nick"));
			activity.memberInfo.setEmail(data.optString("nick"));
			activity.memberInfo.setMemberSign(data
					.optString("description"));
			activity.memberInfo.setBgImageUrl(data.optString("location"));
			MemberStorage memberStorage = new MemberStorage(activity);
			memberStorage.save(activity.memberInfo);
			activity.refreshHeader();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Created on the first completed load; later loads only notify the existing adapter.
		if (activity.myCardAdapter == null) {
			activity.myCardAdapter = new MessageAdapter(context, true);
			activity.myCardAdapter.setLayoutMode(PageType.MEMBER);
			activity.messageListView.setAdapter(activity.myCardAdapter);
		} else {
			activity.myCardAdapter.notifyDataSetChanged();
		}
		Logger.log("回来了啊---", "回来了啊---NormalGroupDataPaser"
				+ activity.pendingText);
		// A missing or non-numeric feed_num reads as 0 and shows the empty text.
		int feedCount = data.optInt("feed_num");
		if (feedCount > 0) {
			activity.messageListView.setVisibility(View.VISIBLE);
			activity.emptyContentText.setVisibility(View.GONE);
		} else {
			activity.messageListView.setVisibility(View.GONE);
			activity.emptyContentText.setVisibility(View.VISIBLE);
		}
	}
}
