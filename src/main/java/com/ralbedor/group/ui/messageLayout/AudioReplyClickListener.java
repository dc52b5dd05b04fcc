/*
 * Opens ReplyActivity for the audio message captured at construction, passing createdAt as
 * groupMsgId, unreadCount as groupID and the fixed source name AllMessage; AudioMessageLayout
 * installs it only on ALL pages.
 */
package com.ralbedor.group.ui.messageLayout;

import android.content.Intent;
import android.view.View;

import com.ralbedor.group.activity.ReplyActivity;
import com.ralbedor.model.UserProfile;

class AudioReplyClickListener implements View.OnClickListener {

    final AudioMessageLayout owner;

    final UserProfile message;




    AudioReplyClickListener(AudioMessageLayout owner, UserProfile groupMessage) {
        this.owner = owner;
        this.message = groupMessage;
    }

    @Override
    public void onClick(View v) {
        // The context is read from the owner at click time, so the activity starts from whatever
        // context built the layout.
        Intent intent = new Intent(this.owner.context,
                ReplyActivity.class);
        intent.putExtra("groupMsgId", message.getCreatedAt());
        intent.putExtra("groupID", message.getUnreadCount());
        intent.putExtra("fromName", "AllMessage");
        this.owner.context.startActivity(intent);
    }
}
