/*
 * Finishes the point activity when any message arrives, ignoring the message's what and contents.
 */
package com.ralbedor.group.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Public API: Not.
 * 
 */
class PointFinishHandler extends Handler {

  final PointActivity activity;

  PointFinishHandler(final PointActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(final Message msg) {
    activity.finish();
  }
}
