/*
 * Handles the positive button of the dialog that GroupMemberAdapter builds for a CircleTag row. On
 * each tap it builds a fresh BaseParser from the adapter's context, the logged-in user id and the
 * row's group id, then runs it through NetRequestTask on a new thread.
 */
package com.ralbedor.adapter;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.net.BaseParser;
import com.ralbedor.util.NetRequestTask;

import java.util.HashMap;

/**
 * Copies the member id, the group id and the typed reason into a GET request for the apply-group
 * action, and sends it.
 */
class ApplyDialogClickListener implements DialogInterface.OnClickListener {
    final String groupId;
    final EditText reasonInput;
    final GroupMemberAdapter adapter;

    ApplyDialogClickListener(GroupMemberAdapter adapter, String groupId, EditText reasonInput) {
        this.adapter = adapter;
        this.groupId = groupId;
        this.reasonInput = reasonInput;
    }

    public void onClick(DialogInterface dialog, int which) {

        BaseParser parser = new BaseParser();
        parser.context = adapter.context;

        HashMap params = new HashMap();

        params.put("memberId", MandalaApplication.userId);
        params.put("groupId", groupId);
        // The reason is read when the button is pressed, not when the dialog opens, so it holds
        // whatever was typed; an empty field sends an empty string.
        params.put("inviteReason", reasonInput.getText().toString());
        parser.params = params;
        parser.requestMethod = "get";
        parser.action = adapter.context.getString(R.string.action_apply_group);
        // The request runs on its own thread because Android forbids network calls on the UI
        // thread, which is where dialog clicks are delivered.
        new Thread(new NetRequestTask(parser)).start();
    }

}
