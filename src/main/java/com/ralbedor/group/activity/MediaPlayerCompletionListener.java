/*
 * When playback of the recording ends, stops playback through the activity and shows the
 * record-over and record-time views again, the same steps ResetPlaybackClickListener takes.
 */
package com.ralbedor.group.activity;

import android.media.MediaPlayer;
import android.view.View;

class MediaPlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	final RecordVoiceActivity activity;
	
	MediaPlayerCompletionListener(RecordVoiceActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		if (player != null) {
			activity.stopPlayback();
			activity.recordOverView.setVisibility(View.VISIBLE);
			activity.recordTimeView.setVisibility(View.VISIBLE);
		}
	}

};
