/*
 * On click, closes the ReplyActivity share popup. When the network is available, it posts a cancel
 * request carrying the activity's user, group and topic ids on a new background thread; otherwise
 * it shows a network toast.
 */
package com.ralbedor.group.activity;

import android.view.View;

import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;

import java.util.HashMap;

class CancelNoticeClickListener implements View.OnClickListener {
	final CancelNoticeButtonInitializer parent;
	
	CancelNoticeClickListener(CancelNoticeButtonInitializer parent){
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		// The popup is dismissed before the network check, so it closes even when no request is
		// sent.
		this.parent.activity.sharePopup.dismiss();
		if (!NetUtil.isNetworkAvailable(this.parent.activity)) {
			ToastHelper.getInstance().showToast(this.parent.activity, 0, 0, "请检查您的网络");
		} else {
			BaseParser parser = new BaseParser();
			parser.useErrorCode = true;
			parser.requestMethod = "post";
			parser.action = this.parent.activity.getString(R.string.action_activity_cancel);
			parser.context = v.getContext();
			parser.params = new HashMap<String, Object>();
			parser.params.put("uid", this.parent.activity.userId);
			parser.params.put("cid", this.parent.activity.groupId);
			parser.params.put("tid", this.parent.activity.topicId);
			// NetRequestTask runs on a plain new thread, which keeps the network call off the UI
			// thread; nothing here reads its result.
			new Thread(new NetRequestTask(parser)).start();
		}
	}
}
