/*
 * Negative-button handler for the delete-picture dialog. It only dismisses the dialog and leaves
 * the pictures and the grid untouched.
 */
package com.ralbedor.group.activity.sendMessage;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {

    DeleteCancelListener(ImageGridAdapter _adapter) {
        this.adapter = _adapter;
    }

    final ImageGridAdapter adapter;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

    }

}
