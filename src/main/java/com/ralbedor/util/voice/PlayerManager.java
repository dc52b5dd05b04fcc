/*
 * Keeps a single MediaPlayer for voice items in a list. play stops whatever is playing, stores the
 * new item's position and views, and starts preparing asynchronously. Playback begins once
 * preparation ends, and stop runs again when the sound completes. Listeners receive the position
 * each time playing turns on or off.
 */
package com.ralbedor.util.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.ralbedor.group.ui.MDLPlayVoiceImageView;
import com.ralbedor.util.Logger;
import com.ralbedor.util.data.ItemChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天和回复列表里的语音播放：同一时间放一条。放的时候显示该条的动画、隐藏静态图标，
 * 停止或放完时恢复，并告诉监听者哪一条变了。
 */
public class PlayerManager {

	private static PlayerManager instance = new PlayerManager();

	private final List<ItemChangeListener> listeners = new ArrayList<ItemChangeListener>();
	private MediaPlayer player;
	private boolean playing;
	private int position = -1;
	private MDLPlayVoiceImageView animView;
	private ImageView iconView;

	public static PlayerManager getInstance() {
		return instance;
	}

	public void addListener(ItemChangeListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ItemChangeListener listener) {
		listeners.remove(listener);
	}

	public boolean isPlaying() {
		return playing;
	}

	/** 最近一次播放的那一条的位置，没有时为 -1 */
	public int getPosition() {
		return position;
	}

	/** 播放列表第 position 条的语音 url */
	public void play(Context context, String url, MDLPlayVoiceImageView anim, ImageView icon, int position) {
		// Stopping first restores the old item's views and notifies the old position, before the
		// new position is stored.
		stop();
		this.position = position;
		this.animView = anim;
		this.iconView = icon;
		player = new MediaPlayer();
		try {
			player.setDataSource(url);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stop();
				}
			});
			player.prepareAsync();
		} catch (Exception e) {
			Logger.error("PlayerManager", "无法播放 " + url, e);
			// After a failed setup the new views are left untouched and playing stays false,
			// because stop has already cleared it.
			player.release();
			player = null;
			return;
		}
		// playing turns true as soon as preparation starts, before any sound is heard.
		playing = true;
		if (icon != null) {
			icon.setVisibility(View.GONE);
		}
		if (anim != null) {
			anim.playPrivateMsg();
		}
		notifyChanged();
	}

	/** 停止播放；getPosition 仍是刚才那一条 */
	public void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
		// The player is released even when nothing is playing, so one that never started is still
		// freed; in that case the views and listeners are left alone.
		if (!playing) {
			return;
		}
		playing = false;
		if (animView != null) {
			animView.stopSound();
		}
		if (iconView != null) {
			iconView.setVisibility(View.VISIBLE);
		}
		notifyChanged();
	}

	private void notifyChanged() {
		for (ItemChangeListener l : listeners) {
			l.onItemChanged(position);
		}
	}
}
