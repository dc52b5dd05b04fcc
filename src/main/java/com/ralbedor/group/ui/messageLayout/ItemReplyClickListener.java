/*
 * Opens ReplyActivity for a message shown by ActivityMessageLayout, sending createdAt as
 * groupMsgId, unreadCount as groupID and AllMessage as fromName, the same extras the audio and
 * picture reply listeners send.
 */
package com.ralbedor.group.ui.messageLayout;

import android.content.Intent;
import android.view.View;

import com.ralbedor.group.activity.ReplyActivity;
import com.ralbedor.model.UserProfile;

class ItemReplyClickListener implements View.OnClickListener {

    final ActivityMessageLayout owner;

    final UserProfile message;


    ItemReplyClickListener(ActivityMessageLayout owner, UserProfile groupMessage) {
        this.owner = owner;
        this.message = groupMessage;
    }

    @Override
    public void onClick(View v) {
        // The context comes from the owner at click time, not from this listener.
        Intent intent = new Intent(this.owner.context,
                ReplyActivity.class);
        intent.putExtra("groupMsgId", message.getCreatedAt());
        intent.putExtra("groupID", message.getUnreadCount());
        intent.putExtra("fromName", "AllMessage");
        this.owner.context.startActivity(intent);
    }
}
