/*
 * Implements ReplyAction for a picture message by opening ReplyActivity with createdAt as
 * groupMsgId, unreadCount as groupID and AllMessage as fromName, using the owning
 * PictureMessageLayout's context.
 */
package com.ralbedor.group.ui.messageLayout;

import android.content.Intent;

import com.ralbedor.group.activity.ReplyActivity;
import com.ralbedor.group.ui.ReplyAction;
import com.ralbedor.model.UserProfile;

class ReplyActionListener implements ReplyAction {

    final PictureMessageLayout owner;
    /**
     * Captured when the listener is built; binding another message needs a new instance.
     */
    final UserProfile message;



    ReplyActionListener(PictureMessageLayout owner, UserProfile groupMessage) {
        this.owner = owner;
        this.message = groupMessage;
    }
    @Override
    public void onReply() {
        Intent intent = new Intent(owner.context, ReplyActivity.class);
        intent.putExtra("groupMsgId", message.getCreatedAt());
        intent.putExtra("groupID", message.getUnreadCount());
        intent.putExtra("fromName", "AllMessage");
        owner.context.startActivity(intent);
    }
}
