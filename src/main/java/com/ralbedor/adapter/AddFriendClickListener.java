/*
 * Sends a Friend row's action-button tap to SelectGroupActivity, passing the friend's uid under
 * "friendMemberId" and the mode flag "add".
 */
package com.ralbedor.adapter;

import android.content.Intent;
import android.view.View;

import com.ralbedor.group.activity.SelectGroupActivity;
import com.ralbedor.model.Friend;

class AddFriendClickListener implements View.OnClickListener {
    final Friend member;
    final GroupMemberAdapter adapter;

    AddFriendClickListener(GroupMemberAdapter adapter, Friend member) {
        this.adapter = adapter;
        this.member = member;
    }

    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(adapter.context, SelectGroupActivity.class);
        intent.putExtra("friendMemberId", member.uid);
        // The string "add" selects the mode that SelectGroupActivity is opened in.
        intent.putExtra("flag", "add");
        adapter.context.startActivity(intent);
    }
}
