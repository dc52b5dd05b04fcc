/*
 * Opens ReplyActivity for one audio message, passing its createdAt as groupMsgId, its unread count
 * as groupID and "AllMessage" as fromName. AudioMessageLayout2 installs it as the row click
 * listener only on ALL pages.
 */
package com.ralbedor.group.ui.messageLayout;

import android.content.Intent;
import android.view.View;

import com.ralbedor.group.activity.ReplyActivity;
import com.ralbedor.model.UserProfile;

class ReplyClickListener2 implements View.OnClickListener {
    final AudioMessageLayout2 owner;
    final UserProfile message;

    ReplyClickListener2(AudioMessageLayout2 layout, UserProfile userprofile)
    {
        owner = layout;
        message = userprofile;
    }

    public void onClick(View v)
    {
        Intent intent = new Intent(owner.context, ReplyActivity.class);
        intent.putExtra("groupMsgId", message.getCreatedAt());
        intent.putExtra("groupID", message.getUnreadCount());
        intent.putExtra("fromName", "AllMessage");
        owner.context.startActivity(intent);
    }
}
