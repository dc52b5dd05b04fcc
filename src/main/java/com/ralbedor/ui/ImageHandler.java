/*
 * Handles each finished load: it takes the message's bitmap, falls back to decodedBitmap when that
 * is null, closes the progress dialog, then shows the image fitted and centred.
 */
package com.ralbedor.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class ImageHandler extends Handler {
    final ImageViewer owner;

    ImageHandler(ImageViewer owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        Bitmap bitmap = (Bitmap) message.obj;
        owner.bitmap = bitmap;
        if ((owner.bitmap == null) && (owner.decodedBitmap != null))
            owner.bitmap = owner.decodedBitmap;
        if (owner.progressDialog != null) owner.progressDialog.dismiss();
        owner.imageView.setImageBitmap(owner.bitmap);
        // fitToScreen sets the scale before centerImage measures the scaled image, so this order
        // matters.
        owner.fitToScreen();
        owner.centerImage();
        owner.imageView.setImageMatrix(owner.matrix);
    }
}
