/*
 * Runs the fragment's audio loading off the main thread, then hands the list update to the UI
 * thread.
 */
package com.ralbedor.util.gallery;

import android.app.Activity;

class AudioDirectoryLoadThread extends Thread {
	final AudioDirectoryFragment fragment;

	AudioDirectoryLoadThread(AudioDirectoryFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.loadAudios();
		Activity activity = this.fragment.getActivity();
		// getActivity returns null once the fragment is detached, and then no UI update is posted.
		if (activity != null) {
			activity.runOnUiThread(new AudioDirectoryUiRunnable(this));
		}
	}
}
