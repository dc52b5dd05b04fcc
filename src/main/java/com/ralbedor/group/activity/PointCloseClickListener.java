/*
 * Closes the point screen on click after removing queued what=11 messages from dismissHandler, so
 * that message is not delivered after the close.
 */
package com.ralbedor.group.activity;

import android.view.View;

/**
 * Public API: Not.
 * 
 */
class PointCloseClickListener implements View.OnClickListener {

  final PointActivity activity;

  PointCloseClickListener(final PointActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    activity.dismissHandler.removeMessages(11);
    activity.finish();
  }
}
