/*
 * Group-list request that, on success with a JSON body, caches the JSON under "circleMenu" and
 * pushes the parsed groupList to the side menu if the menu exists.
 */
package com.ralbedor.group.activity;

import android.content.Context;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.net.GroupListRequest;

/**
 * 加载圈列表：成功后把应答存为本地的 circleMenu（离线时先显示它），并刷新侧边栏的圈列表。
 */
class GroupListLoader extends GroupListRequest {
	final GroupIndexActivity activity;

	GroupListLoader(GroupIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished(boolean success) {
		if (success && getJson() != null) {
			// The preferences file is named by the user id, so each account keeps its own cache;
			// commit writes synchronously.
			activity.getSharedPreferences(MandalaApplication.userId, Context.MODE_PRIVATE).edit()
					.putString("circleMenu", getJson().toString()).commit();
			if (activity.menuFragment != null) {
				activity.menuFragment.updateGroupList(groupList);
			}
		}
	}
}
