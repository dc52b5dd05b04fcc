/*
 * Starts the MediaPlayer as soon as it finishes preparing, so playback begins without a separate
 * start call.
 */
package com.ralbedor.group.activity;

import android.media.MediaPlayer;

class MediaPlayerPreparedListener implements MediaPlayer.OnPreparedListener {
	final RecordVoiceActivity activity;
	
	MediaPlayerPreparedListener(RecordVoiceActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}
	
}
