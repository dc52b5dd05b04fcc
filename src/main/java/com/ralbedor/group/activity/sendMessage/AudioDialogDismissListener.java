/*
 * Dismiss listener for a dialog on SendAudioPicActivity. onDismiss does nothing, so dismissing
 * leaves the activity's state as it was.
 */
package com.ralbedor.group.activity.sendMessage;

import android.content.DialogInterface;

class AudioDialogDismissListener implements DialogInterface.OnDismissListener {

    AudioDialogDismissListener(SendAudioPicActivity _activity) {
        this.activity = _activity;
    }

    final SendAudioPicActivity activity;

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

}
