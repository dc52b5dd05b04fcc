/*
 * Handles a tap on an audio file by loading it into the fragment's shared player only to read its
 * length. Files longer than 60 seconds are rejected with a toast; otherwise the path and length in
 * seconds go back as the activity result and the activity finishes.
 */
package com.ralbedor.util.gallery;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class AudioFileItemClickListener implements AdapterView.OnItemClickListener {
	final AudioFileFragment fragment;

	AudioFileItemClickListener(AudioFileFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			this.fragment.player
					.setDataSource(((AudioItem) this.fragment.audioFiles
							.get(position)).getPath());
			this.fragment.player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			this.fragment.player.reset();
			return;
		}
		int duration = this.fragment.player.getDuration();
		// Integer division truncates: 60999 ms gives 60 and passes, 61000 ms gives 61 and is
		// rejected.
		duration = duration/1000;
		// Reset returns the player to idle so a later tap can call setDataSource again.
		this.fragment.player.reset();

		if(duration>60){
			Toast.makeText(this.fragment.activity, "为保证上传速度和音频质量，请选择60S以内的音频。", Toast.LENGTH_SHORT) .show();
		}else {
			Intent intent = new Intent();
			intent.putExtra("audio",((AudioItem) this.fragment.audioFiles
					.get(position)).getPath());
			intent.putExtra("length", duration);
			// Result code 99 with extras "audio" and "length" is what the calling screen receives.
			this.fragment.activity.setResult(99, intent);
			this.fragment.activity.finish();
		}
	}

}
