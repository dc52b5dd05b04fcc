/*
 * Main-thread handler that passes every message to the activity's showNetError, which decides from
 * it whether to report a network error.
 */
package com.ralbedor.group.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 首页的主线程 Handler：请求没有应答（obj 为空）时提示网络错误。
 */
class GroupIndexMainHandler extends Handler {
	final GroupIndexActivity activity;

	GroupIndexMainHandler(GroupIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.showNetError(msg);
	}
}
