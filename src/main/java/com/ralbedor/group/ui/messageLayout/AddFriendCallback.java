/*
 * Callback that the footer's onShare installs on the QUANER share channel. When run, it opens
 * AddFriendActivity for the footer's current message, passing getIntro as location, getCreatedAt
 * as msgID, and a group id.
 */
package com.ralbedor.group.ui.messageLayout;

import android.content.Intent;

import com.ralbedor.app.data.AppConfig;
import com.ralbedor.group.activity.AddFriendActivity;
import com.ralbedor.ui.Callback;

class AddFriendCallback implements Callback {
    final FooterMessageLayout footer;

    AddFriendCallback(FooterMessageLayout layout) {
        footer = layout;
    }

    public void onAction() {
        Intent intent = new Intent(footer.context, AddFriendActivity.class);
        intent.putExtra("location", footer.message.getIntro());
        intent.putExtra("msgID", footer.message.getCreatedAt() + "");
        // The concatenation never gives null or empty, so a zero count falls back to the current
        // group id.
        String gid = footer.message.getUnreadCount() + "";
        // For example, a count of 7 is sent as "7"; a count of 0 is sent as AppConfig.groupId, or
        // as "" when that is null.
        if(gid == null || gid.equals("") || gid.equals("0")){
            gid = footer.message.getUnreadCount()+"";
            if(gid == null || gid.equals("") || gid.equals("0")){
                if ((AppConfig.groupId == null)){
                    gid = "";
                }else {
                    gid = AppConfig.groupId;
                }
            }
        }
        intent.putExtra("groupID", gid);
        footer.context.startActivity(intent);
    }
}
