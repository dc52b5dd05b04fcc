/*
 * Runs on the UI thread after loading ends, building a new adapter over the loaded folder names
 * and attaching it to the fragment's list view.
 */
package com.ralbedor.util.gallery;

class AudioDirectoryUiRunnable implements Runnable {
	final AudioDirectoryLoadThread loader;

	AudioDirectoryUiRunnable(AudioDirectoryLoadThread loader) {

		this.loader = loader;
	}

	@Override
	public void run() {
		this.loader.fragment.adapter = new AudioDirectoryAdapter(this.loader.fragment);
		this.loader.fragment.listView.setAdapter(this.loader.fragment.adapter);
	}

}
