/*
 * Turns play-button events into actions on the send-audio-picture screen. Play steps the picture
 * flipper back one view and stop steps it forward one view. Pause hands the playback control and
 * the activity's audio path to AppManager to play.
 */
package com.ralbedor.group.activity.sendMessage;

import com.ralbedor.group.ui.PlayAudioBtn;
import com.ralbedor.group.ui.PlayAudioBtnListener;
import com.ralbedor.util.AppManager;
import com.ralbedor.util.AudioPlayback;

class AudioButtonListener implements PlayAudioBtnListener {

    AudioButtonListener(final SendAudioPicActivity _activity, final AudioPlayback playback) {
        this.activity = _activity;
        this.control = playback;
    }

    final SendAudioPicActivity activity;

    final AudioPlayback control;

    @Override
    public void onPlay(PlayAudioBtn playIcon) {
        activity.picFlipper.showPrevious();
    }

    @Override
    public void onPause(PlayAudioBtn playIcon) {
        // Playback starts from the pause event, with control as the callback object and
        // activity.audioPath as the source.
        AppManager.getInstance().play(control, activity.audioPath);

    }

    @Override
    public void onStop(PlayAudioBtn playIcon) {
        activity.picFlipper.showNext();
    }
}
