/*
 * Starts saving the shown picture outside the timeout window: shows progress and runs a
 * PictureSaveThread, which rotates the image 90 degrees, writes it to imageUri and ends the
 * progress.
 */
package com.ralbedor.group.activity;

import android.view.View;

/**
 * Public API: Not.
 * 
 */
class PictureSaveClickListener implements View.OnClickListener {

  final MiddlePictureActivity activity;

  PictureSaveClickListener(final MiddlePictureActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    if(!activity.isWithinTimeout()) {
      activity.showProgress();
      final PictureSaveThread pictureSave = new PictureSaveThread(this);
      pictureSave.start();
    }
  }
}
