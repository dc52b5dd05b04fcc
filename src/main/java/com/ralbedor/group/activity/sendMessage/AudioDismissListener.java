/*
 * Dismiss listener for a dialog on SendAudioActivity. onDismiss takes no action, so dismissing
 * changes nothing in the activity.
 */
package com.ralbedor.group.activity.sendMessage;

import android.content.DialogInterface;

class AudioDismissListener implements DialogInterface.OnDismissListener {

    final SendAudioActivity activity;

    AudioDismissListener(SendAudioActivity _activity) {
        this.activity = _activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

}
