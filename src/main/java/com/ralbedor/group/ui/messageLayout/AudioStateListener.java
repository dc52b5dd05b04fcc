/*
 * Swaps the loading spinner and the duration badge of an AudioMessageLayout while audio is being
 * fetched.
 */
package com.ralbedor.group.ui.messageLayout;

import android.view.View;

import com.ralbedor.util.AudioPlayStateListener;

/**
 * 音频状态监听器
 *
 */
class AudioStateListener implements AudioPlayStateListener {

    final AudioMessageLayout owner;

    AudioStateListener(AudioMessageLayout audioMessageLayout) {
        this.owner = audioMessageLayout;
    }

    @Override
    public void onLoadingStarted() {

        // Acts only when the spinner is hidden, so repeated loading-start calls leave the views as
        // they are.
        if (View.GONE == owner.loadingBar.getVisibility()) {
            owner.loadingBar.setVisibility(View.VISIBLE);
            owner.durationView.setVisibility(View.GONE);// 下载的时候隐藏，播放的时候显示时长
        }

    }

    @Override
    public void onLoadingFinished() {

        // Skipped unless the spinner is showing, so a finish without a start does not force the
        // badge visible.
        if (View.VISIBLE == owner.loadingBar.getVisibility()) {

            owner.loadingBar.setVisibility(View.GONE);
            owner.durationView.setVisibility(View.VISIBLE);
        }
    }

}
