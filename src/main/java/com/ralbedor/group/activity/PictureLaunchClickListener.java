/*
 * Leaves the picture screen by starting a new intent that names only the component of the
 * activity's stored intent, without its action, data or extras.
 */
package com.ralbedor.group.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

/**
 * Public API: Not.
 * 
 */
class PictureLaunchClickListener implements View.OnClickListener {

  final MiddlePictureActivity activity;

  boolean clicked;

  PictureLaunchClickListener(final MiddlePictureActivity activity) {
    this.activity = activity;
    clicked = false;
  }

  @Override
  public void onClick(final View v) {
    // Clicks inside the activity's timeout window are ignored, and clicked lets the launch happen
    // only once per listener.
    if(!activity.isWithinTimeout() && !clicked) {
      clicked = true;
      final ComponentName component = activity.intent.getComponent();
      final Intent intent = new Intent();
      intent.setComponent(component);
      activity.startActivity(intent);
      activity.finish();
    }
  }
}
