/*
 * Handles the back button of the audio file list's title bar by passing it to the activity's back
 * handling.
 */
package com.ralbedor.util.gallery;

import android.view.View;

class AudioFileBackClickListener implements View.OnClickListener {
	final AudioFileFragment fragment;

	AudioFileBackClickListener(AudioFileFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		this.fragment.activity.onBackPressed();// 返回到目录Fragment
	}

}
