/*
 * Routes the three PlayAudioBtn events for an audio row: onPlay steps the image flipper back,
 * onStop steps it forward, and onPause asks AppManager to toggle playback of the current message
 * with the row's player and the state listener given at construction.
 */
package com.ralbedor.group.ui.messageLayout;

import com.ralbedor.group.ui.PlayAudioBtn;
import com.ralbedor.group.ui.PlayAudioBtnListener;
import com.ralbedor.util.AppManager;
import com.ralbedor.util.AudioPlayStateListener;

/**
 * 播放按钮事件处理器
 *
 */
class PlayButtonHandler implements PlayAudioBtnListener {

    final AudioMessageLayout owner;
    /**
     * Handed to AppManager.togglePlay on each press of the middle button.
     */
    final AudioPlayStateListener callback;

    PlayButtonHandler(AudioMessageLayout audioMessageLayout,
                      AudioPlayStateListener callback) {
        this.owner = audioMessageLayout;
        this.callback = callback;
    }

    @Override
    public void onPlay(PlayAudioBtn view) {
        System.out.println("pre------------");
        owner.flipper.showPrevious();
    }

    @Override
    public void onPause(PlayAudioBtn view) {
        // 如果没有播放，就播放；如果正在播放，就停止播放
        AppManager.getInstance().togglePlay(owner.player,
                owner.message.getBgImage(), owner.message.getCreatedAt(), callback);
    }

    @Override
    public void onStop(PlayAudioBtn view) {
        System.out.println("next------------");
        owner.flipper.showNext();
    }
}
