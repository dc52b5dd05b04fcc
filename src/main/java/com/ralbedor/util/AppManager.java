/*
 * A single shared audio player. Each play call first stops the current audio and records the new
 * url and id as current. A local path then plays at once, while an http url is downloaded on a new
 * thread to its cache path and played after. startPlaying checks that the url and id are still
 * current, so a download that finishes after another item was chosen is dropped. While playing, a
 * Timer reports the position every 500 ms. Fields are read and written under the instance lock,
 * and listeners are called after it is released.
 */
package com.ralbedor.util;

import android.media.MediaPlayer;

import com.ralbedor.util.cache.CacheManager;
import com.ralbedor.util.cache.FileCache;

import java.io.IOException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 全程序共用的音频播放：同一时间只放一段。播放的界面（AudioPlayback）得到开始、停止的通知，
 * 进度每 500 毫秒报告一次。网络音频先下载到缓存目录再放。
 * 一段音频以地址和消息 id 标识，列表项重建后可用 bind 接回正在放的那段。
 */
public class AppManager {

	private static AppManager instance = new AppManager();

	private MediaPlayer player;
	/**
	 * currentUrl and currentId identify the last requested item. They are set before any download,
	 * so startPlaying can tell when a newer request has replaced it.
	 */
	private String currentUrl;
	private long currentId;
	private AudioPlayback playback;
	private AudioProgressListener progressListener;
	private AudioPlaybackCallback playbackCallback;
	private Timer progressTimer;

	public static AppManager getInstance() {
		return instance;
	}

	/** 设定接收通知的播放界面 */
	public synchronized void setPlayer(AudioPlayback playback) {
		this.playback = playback;
	}

	public void setCallback(AudioPlayback playback) {
		setPlayer(playback);
	}

	public void setListener(AudioPlayback playback) {
		setPlayer(playback);
	}

	/** 把新的界面接到正在放的音频上 */
	public synchronized void bind(AudioPlayback playback, AudioProgressListener listener) {
		this.playback = playback;
		this.progressListener = listener;
	}

	public void bindPlayer(AudioPlayback playback, AudioCallback callback) {
		bind(playback, null);
	}

	public synchronized boolean isPlaying(String url, long id) {
		// True only for the item with both this url and this id while a player exists; a null url
		// never matches.
		return player != null && url != null && url.equals(currentUrl) && id == currentId;
	}

	public void play(AudioPlayback playback, String path) {
		play(playback, null, null, path, 0, null);
	}

	public void playVoice(AudioPlayback playback, String path) {
		play(playback, path);
	}

	public void play(AudioPlayback playback, AudioPlaybackCallback callback, String path) {
		play(playback, null, callback, path, 0, null);
	}

	public void startPlayback(AudioPlayback playback, AudioPlaybackCallback callback, String path) {
		play(playback, callback, path);
	}

	public void play(AudioPlayback playback, AudioProgressListener listener, String url, long id,
			AudioPlayStateListener loading) {
		play(playback, listener, null, url, id, loading);
	}

	/** 正在放这一段就停下，否则开始放它 */
	public void togglePlay(AudioPlayback playback, String url, long id, AudioPlayStateListener loading) {
		// Tapping the item that is playing stops it, and any other item replaces the current one.
		if (isPlaying(url, id)) {
			stop();
		} else {
			play(playback, null, null, url, id, loading);
		}
	}

	private void play(final AudioPlayback playback, final AudioProgressListener listener,
			final AudioPlaybackCallback callback, final String url, final long id,
			final AudioPlayStateListener loading) {
		// Stops first, so at most one MediaPlayer exists and the previous item's playback receives
		// onStop.
		stop();
		synchronized (this) {
			this.playback = playback;
			this.progressListener = listener;
			this.playbackCallback = callback;
			this.currentUrl = url;
			this.currentId = id;
		}
		// With a null url, this call only stops playback and rebinds the listeners.
		if (url == null) {
			return;
		}
		// Anything not starting with http is treated as a local file path and is prepared on the
		// calling thread.
		if (!url.startsWith("http")) {
			startPlaying(url, url, id);
			return;
		}
		if (loading != null) {
			loading.onLoadingStarted();
		}
		new Thread() {
			@Override
			public void run() {
				// The cached file for this url. A file already saved there is played without
				// fetching it again.
				String path = CacheManager.getInstance().getCachePath(url);
				try {
					if (!FileCache.exists(path)) {
						FileCache.save(path, new URL(url).openStream());
					}
				} catch (IOException e) {
					// A failed download is logged, and play still goes on to startPlaying. If the
					// file cannot be prepared there, startPlaying releases the player and clears
					// currentUrl.
					Logger.error("AppManager", "音频下载失败 " + url, e);
				}
				if (loading != null) {
					// Called on the download thread, whether or not the download succeeded.
					loading.onLoadingFinished();
				}
				startPlaying(url, path, id);
			}
		}.start();
	}

	private void startPlaying(String url, String path, long id) {
		AudioPlayback target;
		synchronized (this) {
			// 下载期间已换成别的音频，或这一段已经在放
			if (player != null || !url.equals(currentUrl) || id != currentId) {
				return;
			}
			player = new MediaPlayer();
			try {
				player.setDataSource(path);
				// prepare is synchronous, so the calling thread waits until the source is ready.
				player.prepare();
			} catch (Exception e) {
				Logger.error("AppManager", "无法播放 " + path, e);
				player.release();
				player = null;
				currentUrl = null;
				return;
			}
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Completion goes through stop, so a finished item gets the same release and
					// onStop as a stopped one.
					stop();
				}
			});
			player.start();
			progressTimer = new Timer();
			progressTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					reportProgress();
				}
			}, 0, 500);
			// Read under the lock and notified outside it, so the playback's callbacks can call
			// back into this manager without the lock being held.
			target = playback;
		}
		if (target != null) {
			target.setState(1);
			target.onPlay();
		}
	}

	private void reportProgress() {
		int position;
		AudioProgressListener listener;
		AudioPlaybackCallback callback;
		synchronized (this) {
			// A tick that arrives after stop has released the player reports nothing.
			if (player == null) {
				return;
			}
			position = player.getCurrentPosition();
			listener = progressListener;
			callback = playbackCallback;
		}
		if (listener != null) {
			listener.onProgress(position);
		}
		if (callback != null) {
			callback.onPlaybackProgress(position);
		}
	}

	/** 停止正在放的音频，通知它的界面 */
	public void stop() {
		AudioPlayback target;
		synchronized (this) {
			if (progressTimer != null) {
				progressTimer.cancel();
				progressTimer = null;
			}
			// With no player, only the current item is forgotten, so a pending download will not
			// start when it ends, and no onStop is sent.
			if (player == null) {
				currentUrl = null;
				return;
			}
			player.release();
			player = null;
			currentUrl = null;
			target = playback;
		}
		if (target != null) {
			target.setState(0);
			target.onStop();
		}
	}

	public void stop(AudioPlayback playback) {
		stop();
	}

	public void stopAll() {
		stop();
	}

	public void dismissAll() {
		stop();
	}

	public void release() {
		stop();
	}

	/** 停止播放并放开所有界面（界面暂停或销毁时） */
	public synchronized void clear() {
		stop();
		// After this, no screen receives notifications until a new play or bind sets them again.
		playback = null;
		progressListener = null;
		playbackCallback = null;
	}

	public void clearAll() {
		clear();
	}
}
