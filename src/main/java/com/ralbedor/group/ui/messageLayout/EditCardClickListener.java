/*
 * Handles the edit-card button of the send-card dialog by starting SettingMyCardActivity from the
 * layout's context; this listener does not dismiss the dialog itself.
 */
package com.ralbedor.group.ui.messageLayout;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralbedor.group.activity.SettingMyCardActivity;

//编辑名片跳转到编辑名片页面
final class EditCardClickListener implements
        DialogInterface.OnClickListener {
    final MessageFooterLayout layout;

    EditCardClickListener(MessageFooterLayout layout) {
        this.layout = layout;

    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(layout.context,
                SettingMyCardActivity.class);
        layout.context.startActivity(intent);
    }
}
