/*
 * Playback callbacks for the send-audio-picture screen. They swap the voice animation view against
 * the audio length text and keep a progress number for the player.
 */
package com.ralbedor.group.activity.sendMessage;

import android.view.View;

import com.ralbedor.util.AudioPlayback;

class AudioPlayerControl implements AudioPlayback {

    AudioPlayerControl(SendAudioPicActivity _activity) {
        this.activity = _activity;
    }

    final SendAudioPicActivity activity;

    /**
     * Holds the last value passed to setState, returned by getState. It starts at 0.
     */
    int progress;

    @Override
    public void onPlay() {

        activity.voiceAnimView.setVisibility(View.INVISIBLE);

        // A non-null animation means it was set up before, so it is resumed rather than
        // initialised again.
        if (activity.voiceAnimView.animation != null) {
            activity.voiceAnimView.resumeAnimation();
        } else {
            activity.voiceAnimView.initAnimation();
        }

        activity.audioLengthText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        activity.voiceAnimView.setVisibility(View.VISIBLE);
        activity.voiceAnimView.stopAnimation();
        activity.audioLengthText.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getState() {
        return progress;
    }

    @Override
    public void setState(int progress) {
        this.progress = progress;
    }

}
