/*
 * Handles a dialog button by dismissing the dialog and then passing it to the layout's
 * markDialogShowing, which sets its mShowing flag back to true.
 */
package com.ralbedor.group.ui.messageLayout;

import android.content.DialogInterface;

//点击取消按钮关闭对话框
final class DismissAndHideListener implements
        DialogInterface.OnClickListener {
    final MessageFooterLayout layout;

    DismissAndHideListener(MessageFooterLayout layout) {
        this.layout = layout;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        layout.markDialogShowing(dialog);
    }
}
