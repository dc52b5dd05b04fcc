/*
 * Starts the activity's stored intent unchanged and closes the picture screen, once per listener
 * and only outside the timeout window.
 */
package com.ralbedor.group.activity;

import android.view.View;

/**
 * Public API: Not.
 * 
 */
class PictureOpenClickListener implements View.OnClickListener {
  
  final MiddlePictureActivity activity;
  
  boolean clicked;

  PictureOpenClickListener(final MiddlePictureActivity activity) {
    this.activity = activity;
    clicked = false;
  }

  @Override
  public void onClick(final View v) {
    if(!activity.isWithinTimeout() && !clicked) {
      // clicked is set before starting, so a second quick tap cannot start the intent twice.
      clicked = true;
      activity.startActivity(activity.intent);
      activity.finish();
    }
  }
}
