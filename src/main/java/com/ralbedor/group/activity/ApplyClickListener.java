/*
 * Builds a GET request that asks to join the group, with the member id, the group id and the typed
 * reason, when the dialog's button is pressed. It then shows the loading indicator and runs the
 * request on a background thread.
 */
package com.ralbedor.group.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.util.NetRequestTask;

import java.util.HashMap;

/**
 * 发送入圈申请和理由；flag 0 表示申请，应答时据此把该圈标为已申请。
 */
class ApplyClickListener implements DialogInterface.OnClickListener {
	final RecommendGroupActivity activity;
	final String groupId;
	final EditText reasonInput;

	ApplyClickListener(RecommendGroupActivity activity, String groupId, EditText reasonInput) {
		this.activity = activity;
		this.groupId = groupId;
		this.reasonInput = reasonInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BaseParser parser = new BaseParser();
		parser.context = activity;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", MandalaApplication.userId);
		params.put("groupId", groupId);
		params.put("inviteReason", reasonInput.getText().toString());
		params.put("flag", 0);
		parser.params = params;
		parser.requestMethod = "get";
		parser.action = activity.getString(R.string.action_apply_group);
		// Keeps the in-flight parser on the activity, so the activity holds the request whose
		// response is coming back.
		activity.request = parser;
		activity.showLoading();
		// The network call runs on its own thread so it stays off the UI thread; NetRequestTask
		// receives the fully configured parser.
		new Thread(new NetRequestTask(parser)).start();
	}
}
