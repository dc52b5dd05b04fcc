/*
 * Connects AppManager playback events to SendMessageActivity2's UI and keeps the playback state in
 * the activity's selectedCount field. onPlay sets it to 1 and starts the icon animation and
 * progress bar, while onStop sets it to 0 and restores the play icon.
 */
package com.ralbedor.group.activity.sendMessage;

import android.graphics.drawable.AnimationDrawable;

import com.ralbedor.member.R;
import com.ralbedor.util.AudioPlayback;

class PlaybackCallback implements AudioPlayback {
	final PlayClickListener owner;

	PlaybackCallback(PlayClickListener paramPlayClickListener) {
		owner = paramPlayClickListener;
	}

	@Override
	public void onStop() {
		owner.activity.selectedCount = 0;
		owner.activity.audioStateIcon.setBackgroundResource(R.drawable.bg_send_message_audio_play);
		owner.activity.progressBar.stopRecording();
	}

	@Override
	public void setState(int paramInt) {
		owner.activity.selectedCount = paramInt;
	}

	@Override
	public void onPlay() {
		owner.activity.selectedCount = 1;
		owner.activity.audioStateIcon.setBackgroundResource(R.anim.playsound_white);
		((AnimationDrawable) owner.activity.audioStateIcon.getBackground()).start();
		owner.activity.progressBar.startPlayback();
	}

	@Override
	public int getState() {
		return owner.activity.selectedCount;
	}
}
