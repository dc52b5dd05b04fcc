/*
 * Reacts to a chosen share target. When the share manager reports valid authorization for the
 * typeCode, it records the choice in shareParams and opens the invite-to-share page with the
 * params and the menu's shareType. It adds groupId and msgId only when shareType is 4. Without
 * authorization nothing happens here.
 */
package com.ralbedor.ui;

import android.content.Intent;

import com.ralbedor.group.activity.InviteFriend2SharePageActivity;
import com.ralbedor.util.share.callback.ShareCallback;

class ShareTypeListener implements ShareCallback {
    final ShareMenu owner;

    ShareTypeListener(ShareMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onShare(int typeCode) {
        if (owner.shareManager.checkAuth(owner.context, typeCode)) {
            Intent intent = new Intent(owner.context, InviteFriend2SharePageActivity.class);
            owner.shareParams.onChoice(typeCode);
            intent.putExtra("ShareParms", owner.shareParams);
            intent.putExtra("type", owner.shareType);
            if (owner.shareType == 4) {
                intent.putExtra("groupId", owner.groupId);
                intent.putExtra("msgId", owner.msgId);
            }
            owner.context.startActivity(intent);
        }
    }
}
