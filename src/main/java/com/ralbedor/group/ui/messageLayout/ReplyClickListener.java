/*
 * View-click counterpart of ReplyActionListener for picture messages: opens ReplyActivity with
 * createdAt as groupMsgId, unreadCount as groupID and AllMessage as fromName.
 */
package com.ralbedor.group.ui.messageLayout;

import android.content.Intent;
import android.view.View;

import com.ralbedor.group.activity.ReplyActivity;
import com.ralbedor.model.UserProfile;

class ReplyClickListener implements View.OnClickListener {

    final PictureMessageLayout owner;

    /**
     * Fixed at construction, so the extras describe the message this listener was built for.
     */
    final UserProfile message;


    ReplyClickListener(PictureMessageLayout owner, UserProfile groupMessage) {
        this.owner = owner;
        this.message = groupMessage;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.owner.context,
                ReplyActivity.class);
        intent.putExtra("groupMsgId", message.getCreatedAt());
        intent.putExtra("groupID", message.getUnreadCount());
        intent.putExtra("fromName", "AllMessage");
        this.owner.context.startActivity(intent);
    }
}
