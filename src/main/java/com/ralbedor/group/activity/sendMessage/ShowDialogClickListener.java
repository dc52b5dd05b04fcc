/*
 * Click handler for a picture tile that shows the delete dialog prepared for that position by
 * ImageGridAdapter.
 */
package com.ralbedor.group.activity.sendMessage;

import android.app.AlertDialog;
import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {

    ShowDialogClickListener(ImageGridAdapter _adapter, AlertDialog _dialog) {
        this.adapter = _adapter;
        this.dialog = _dialog;
    }

    final ImageGridAdapter adapter;

    final AlertDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.show();
    }

}
