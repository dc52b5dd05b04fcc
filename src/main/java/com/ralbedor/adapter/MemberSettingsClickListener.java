/*
 * Opens SettingOwnGroupsActivity for a tapped Friend head image, passing the member's uid,
 * nickname and head.
 */
package com.ralbedor.adapter;

import android.content.Intent;
import android.view.View;

import com.ralbedor.group.activity.SettingOwnGroupsActivity;
import com.ralbedor.model.Friend;

class MemberSettingsClickListener implements View.OnClickListener {
    final int position;
    final GroupMemberAdapter adapter;

    MemberSettingsClickListener(GroupMemberAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {

        Intent intent = new Intent(adapter.context, SettingOwnGroupsActivity.class);
        // The item is fetched by position at click time and cast to Friend; the three lookups
        // assume the list does not change between them.
        intent.putExtra("memberId", ((Friend) (adapter.items.get(position))).uid);
        intent.putExtra("nickName", ((Friend) (adapter.items.get(position))).getNickName());
        intent.putExtra("memberHead", ((Friend) (adapter.items.get(position))).getHead());

        adapter.context.startActivity(intent);
    }
}
