/*
 * Drives an audio row's stopped and playing looks for AppManager: onStop and onPlay switch the
 * voice animation, image flipping, duration badge and loading bar, while setState and getState
 * keep the playback progress in the owning layout's playbackProgress field.
 */
package com.ralbedor.group.ui.messageLayout;

import android.view.View;

import com.ralbedor.util.AudioPlayback;

class AudioMessagePlayer implements AudioPlayback {

    final AudioMessageLayout owner;

    AudioMessagePlayer(AudioMessageLayout audioMessageLayout) {
        this.owner = audioMessageLayout;
    }

    @Override
    public void onStop() {

        owner.voiceAnim.setVisibility(View.INVISIBLE);
        // With no animation object, the static horn is shown instead of stopping the sound.
        if (owner.voiceAnim.animation != null) {
            owner.voiceAnim.stopSound();
        } else {
            owner.voiceAnim.showStaticHorn();
        }
        owner.flipper.stopFlipping();
        owner.durationView.setVisibility(View.VISIBLE);

        owner.loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void setState(int progress) {

        owner.playbackProgress = progress;

    }

    @Override
    public void onPlay() {

        owner.voiceAnim.setVisibility(View.VISIBLE);
        owner.voiceAnim.playSound();
        owner.flipper.startFlipping();

        owner.durationView.setVisibility(View.INVISIBLE);// 播放的时候隐藏时长

        owner.loadingBar.setVisibility(View.GONE);

    }

    @Override
    public int getState() {
        return owner.playbackProgress;
    }

}
