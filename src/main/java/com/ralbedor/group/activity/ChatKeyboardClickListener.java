/*
 * Opens the soft keyboard through the private-message activity whenever the attached view is
 * clicked.
 */
package com.ralbedor.group.activity;

import android.view.View;

class ChatKeyboardClickListener implements View.OnClickListener {

    final PrivateMessageActivity activity;

    ChatKeyboardClickListener(final PrivateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.showKeyboard();
    }
}
