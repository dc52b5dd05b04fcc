/*
 * Closes the add-friend activity whenever its popup window is dismissed, so closing the popup also
 * leaves the screen.
 */
package com.ralbedor.group.activity;

import android.widget.PopupWindow;

/**
 * Public API: Not.
 * 
 */
class AddFriendDismissListener implements PopupWindow.OnDismissListener {

  final AddFriendActivity activity;

  AddFriendDismissListener(final AddFriendActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss() {
    activity.finish();
  }
}
