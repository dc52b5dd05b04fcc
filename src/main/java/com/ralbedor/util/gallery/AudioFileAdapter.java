/*
 * Supplies rows for the audio files of one folder, reading the fragment's audioFiles list for
 * count, items and row text. Each row is a horizontal layout with an audio icon and the file name.
 * convertView is ignored, so every call builds a new row.
 */
package com.ralbedor.util.gallery;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class AudioFileAdapter extends BaseAdapter {
	final AudioFileFragment fragment;

	public AudioFileAdapter(AudioFileFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return this.fragment.audioFiles.size();
	}

	@Override
	public Object getItem(int position) {
		return this.fragment.audioFiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout ll = new LinearLayout(this.fragment.activity);
		ImageView iv = new ImageView(this.fragment.activity);
		iv.setImageResource(android.R.drawable.presence_audio_online);
		// Every icon shares the single itemParams object, so this gravity applies to the icon of
		// every row.
		itemParams.gravity = Gravity.CENTER_VERTICAL;

		TextView tv = new TextView(this.fragment.activity);
		tv.setText(((AudioItem) this.fragment.audioFiles.get(position)).getName());
		tv.setTextSize(16);
		tv.setPadding(5, 20, 5, 20);
		ll.addView(iv,itemParams);
		ll.addView(tv);
		return ll;
	}
	/**
	 * Wrap-content size for the icon; it is set at construction, before any row is built.
	 */
	private final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
}
