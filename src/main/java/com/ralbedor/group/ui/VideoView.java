/*
 * Plays a video through a MediaPlayer drawing on this SurfaceView. openVideo needs both a uri and
 * a live surface, so setVideoPath and surfaceCreated each try it, and whichever comes second
 * succeeds. Preparation is asynchronous, so start and seek requests made too early are kept in
 * startWhenPrepared and seekWhenPrepared. Destroying the surface releases the player, and a new
 * surface reopens the same uri from the start. onMeasure keeps the video's aspect ratio.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

/**
 * 视频播放控件：SurfaceView上的MediaPlayer。A start asked for before the player is prepared runs
 * once it is (VideoViewPreparedListener); the surface being created opens the video set earlier.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {

	/** 视频尺寸变化的回调 */
	public interface OnSizeChangedListener {
		void onSizeChanged();
	}

	String tag = "VideoView";

	Context context;

	private Uri uri;

	private SurfaceHolder surfaceHolder;

	/**
	 * Null whenever the player has been released.
	 */
	MediaPlayer mediaPlayer;

	/**
	 * Cleared on every reset and release; every playback call checks it before touching the
	 * player.
	 */
	boolean prepared;

	/**
	 * Zero until the video size is known, and onMeasure uses it only when both dimensions are
	 * positive.
	 */
	int videoWidth;

	int videoHeight;

	/** surface的尺寸 */
	int targetWidth;

	int targetHeight;

	MediaController mediaController;

	OnSizeChangedListener sizeChangedListener;

	MediaPlayer.OnCompletionListener onCompletionListener;

	MediaPlayer.OnPreparedListener onPreparedListener;

	MediaPlayer.OnErrorListener onErrorListener;

	/**
	 * Reset to 0 each time a video is opened.
	 */
	int bufferPercent;

	boolean startWhenPrepared;

	int seekWhenPrepared;

	public VideoView(Context context) {
		super(context);
		init(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Registering the callback routes surface create, change and destroy events to this view.
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The video size is the preferred size, limited by what the parent allows.
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		// 保持视频宽高比
		if (videoWidth > 0 && videoHeight > 0) {
			// For a 640x360 video in 1080x1920, 640*1920 is greater than 1080*360, so height
			// becomes 1080*360/640 = 607 after integer division.
			if (videoWidth * height > width * videoHeight) {
				height = width * videoHeight / videoWidth;
			} else if (videoWidth * height < width * videoHeight) {
				width = height * videoWidth / videoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	public void setVideoPath(String path) {
		uri = Uri.parse(path);
		// A new path drops any pending start or seek from the previous video.
		startWhenPrepared = false;
		seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		if (uri == null || surfaceHolder == null) {
			// surfaceCreated opens it later
			return;
		}
		// Any earlier player is released before a new one is made.
		releasePlayer();
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(new VideoViewPreparedListener(this));
			mediaPlayer.setOnVideoSizeChangedListener(new VideoViewSizeChangedListener(this));
			mediaPlayer.setOnCompletionListener(new VideoViewCompletionListener(this));
			mediaPlayer.setOnErrorListener(new VideoViewErrorListener(this));
			mediaPlayer.setOnBufferingUpdateListener(new VideoViewBufferingListener(this));
			bufferPercent = 0;
			mediaPlayer.setDataSource(context, uri);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// prepareAsync returns at once, and playback can begin only after the prepared
			// callback.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Log.w(tag, "Unable to open content: " + uri, e);
			if (onErrorListener != null) {
				// The error listener gets MEDIA_ERROR_UNKNOWN with extra 0, and the failed player
				// is not released here.
				onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void start() {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.start();
			startWhenPrepared = false;
		} else {
			// When the player is not yet prepared, the start is only remembered.
			startWhenPrepared = true;
		}
	}

	public void pause() {
		if (isPlaying()) {
			mediaPlayer.pause();
		}
		startWhenPrepared = false;
	}

	public boolean isPlaying() {
		// This stays false until the player is prepared, even when one exists.
		return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		if (mediaPlayer != null && prepared) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	/** 停止播放并释放播放器 */
	public void stopVideo() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		releasePlayer();
	}

	/** 播放完后复位播放器，下次播放重新设置路径 */
	public void resetPlayer() {
		if (mediaPlayer != null) {
			// After a reset the player stays allocated but idle and not prepared, so start only
			// records a pending start.
			mediaPlayer.reset();
			prepared = false;
		}
	}

	public void releasePlayer() {
		if (mediaPlayer != null) {
			// reset comes before release, and clearing prepared afterwards makes later calls treat
			// the view as having no player.
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			prepared = false;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		// A path set before the surface existed is opened here.
		openVideo();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		targetWidth = width;
		targetHeight = height;
		// A pending seek or start runs here only when the prepared video's size equals the surface
		// size exactly.
		if (mediaPlayer != null && prepared && videoWidth == width && videoHeight == height) {
			if (seekWhenPrepared != 0) {
				mediaPlayer.seekTo(seekWhenPrepared);
				seekWhenPrepared = 0;
			}
			if (startWhenPrepared) {
				mediaPlayer.start();
				startWhenPrepared = false;
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		// Clearing the holder first makes openVideo wait for the next surface.
		releasePlayer();
	}
}
