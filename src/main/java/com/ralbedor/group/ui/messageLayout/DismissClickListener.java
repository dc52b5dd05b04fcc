/*
 * Handles a dialog button by only dismissing the dialog; the stored layout is kept but never read.
 */
package com.ralbedor.group.ui.messageLayout;

import android.content.DialogInterface;

//点击取消按钮关闭对话框
final class DismissClickListener implements DialogInterface.OnClickListener {

    final MessageFooterLayout layout;

    DismissClickListener(MessageFooterLayout layout) {
        this.layout = layout;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
