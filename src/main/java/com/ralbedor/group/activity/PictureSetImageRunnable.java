/*
 * Posted to the UI thread by PictureSaveThread to show the rotated bitmap in the picture view and
 * then dismiss the progress indicator.
 */
package com.ralbedor.group.activity;

import android.graphics.Bitmap;

/**
 * Public API: Not.
 * 
 */
class PictureSetImageRunnable implements Runnable {
  
  final MiddlePictureActivity activity;
  
  final Bitmap bitmap;

  PictureSetImageRunnable(final MiddlePictureActivity activity, final Bitmap bitmap) {
    this.activity = activity;
    this.bitmap = bitmap;
  }

  @Override
  public void run() {
    activity.pictureView.setImageBitmap(bitmap);
    activity.dismissProgress();
  }
}
