/*
 * On a dialog button click, sends a request to join a group on a new background thread. It fills a
 * BaseParser with the application's userId, the given group id and the text in the reason field.
 * The request uses GET and the action string from R.string.action_apply_group.
 */
package com.ralbedor.group.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.util.NetRequestTask;

import java.util.HashMap;

class InviteGroupDialogListener implements DialogInterface.OnClickListener {
	
	final AddFriendsAndGroupActivity activity;
	final String groupId;
	final EditText reasonInput;

	InviteGroupDialogListener(AddFriendsAndGroupActivity activity, String groupid, EditText et) {
		this.activity = activity;
		this.groupId = groupid;
		this.reasonInput = et;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is never checked, so any button this listener is set on sends the
		// request.
		BaseParser parser = new BaseParser();
		parser.context = activity;
		HashMap<String, Object> params = new HashMap<String, Object>();
		MandalaApplication app = (MandalaApplication) activity
				.getApplicationContext();
		params.put("memberId", app.userId);
		params.put("groupId", groupId);
		// The reason is read at click time, not when the listener is built, so it holds the latest
		// text typed.
		params.put("inviteReason", reasonInput.getText().toString());
		parser.params = params;
		parser.requestMethod = "get";
		parser.action = activity.getString(R.string.action_apply_group);
		// Nothing here waits for or reads the response; the network work runs off the UI thread.
		new Thread(new NetRequestTask(parser)).start();
	}

}
