/*
 * Opens the apply-reason dialog for one CircleTag row's group, using the id stored when the row
 * was bound.
 */
package com.ralbedor.adapter;

import android.view.View;

import com.ralbedor.model.CircleTag;

class ApplyReasonClickListener implements View.OnClickListener {
    final CircleTag invite;
    final GroupMemberAdapter adapter;

    ApplyReasonClickListener(GroupMemberAdapter adapter, CircleTag invite) {
        this.adapter = adapter;
        this.invite = invite;
    }

    public void onClick(View v) {
        GroupMemberAdapter.openApplyDialog(adapter, invite.getGroupId());
    }
}
