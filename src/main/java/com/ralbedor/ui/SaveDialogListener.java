/*
 * Handles the save dialog's buttons. The first saves the bitmap now shown in the image view under
 * the name parsed from the URL, and skips when either the name or the bitmap is missing. Cancel
 * dismisses the dialog.
 */
package com.ralbedor.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

class SaveDialogListener implements TwoButtonActionListener {
    final ImageViewer owner;

    SaveDialogListener(ImageViewer owner) {
        this.owner = owner;
    }

    @Override
    public void onButton1Click(View view) {
        Bitmap bitmap = ((BitmapDrawable) owner.imageView.getDrawable()).getBitmap();
        if ((owner.imagePath != null) && (!"".equals(owner.imagePath)) && (bitmap != null))
            owner.saveBitmap(owner.imagePath, bitmap);
    }

    @Override
    public void onCancel(View view) {
        owner.saveDialog.dismiss();
    }
}
