package com.ralbedor.adapter;

import android.content.Intent;
import android.view.View;

import com.ralbedor.group.activity.AddFriendActivity;
import com.ralbedor.model.Friend;

/**
 * Holds the Friend captured at bind time, not the position, so a later change to the list does not
 * affect it.
 */
class AddFriendClickListener implements View.OnClickListener {
    final Friend member;
    final GroupMemberAdapter adapter;

    AddFriendClickListener(GroupMemberAdapter adapter, Friend member) {
        this.adapter = adapter;
        this.member = member;
    }

    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(adapter.context, AddFriendActivity.class);
        // The receiving activity must read exactly this key spelling.
        intent.putExtra("memeber", member);
        adapter.context.startActivity(intent);
    }
}
