/*
 * Applies playback state changes to an AudioMessageLayout2's views: onPlay hides the play button,
 * shows the time label and spins the reels, and onStop reverses this and resets the time to
 * "00:00". setState and getState keep the numeric state in the layout's playState field, which
 * onClick reads.
 */
package com.ralbedor.group.ui.messageLayout;

import android.view.View;

import com.ralbedor.util.AudioPlayback;

class AudioPlaybackCallback implements AudioPlayback {
    final AudioMessageLayout2 owner;

    AudioPlaybackCallback(AudioMessageLayout2 layout)
    {
        super();
        owner = layout;
    }

    @Override
    public void onStop()
    {
        owner.stopAudioAnimation();
        owner.playButton.setVisibility(View.VISIBLE);
        owner.timeText.setText("00:00");
        owner.timeText.setVisibility(View.INVISIBLE);
        if (owner.waitProgress != null)
        {
            owner.waitProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void setState(int state)
    {
        owner.playState = state;
    }

    @Override
    public void onPlay()
    {
        owner.playButton.setVisibility(View.INVISIBLE);
        owner.timeText.setVisibility(View.VISIBLE);
        owner.startAudioAnimation();
        if (owner.waitProgress != null)
        {
            owner.waitProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public int getState()
    {
        return owner.playState;
    }
}
