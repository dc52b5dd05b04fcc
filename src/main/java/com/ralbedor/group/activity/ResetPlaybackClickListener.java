/*
 * On click, stops playback and shows the record-over and record-time views again, the same steps
 * MediaPlayerCompletionListener runs when playback ends.
 */
package com.ralbedor.group.activity;

import android.view.View;

class ResetPlaybackClickListener implements View.OnClickListener {
	final RecordVoiceActivity activity;
	
	ResetPlaybackClickListener(RecordVoiceActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.stopPlayback();
		activity.recordOverView.setVisibility(View.VISIBLE);
		activity.recordTimeView.setVisibility(View.VISIBLE);
	}
	
}
