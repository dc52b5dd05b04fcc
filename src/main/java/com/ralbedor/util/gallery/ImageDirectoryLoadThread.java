/*
 * Runs loadImages on its own thread so the media store queries stay off the main thread.
 */
package com.ralbedor.util.gallery;

class ImageDirectoryLoadThread extends Thread {
	final ImageDirectoryFragment fragment;

	ImageDirectoryLoadThread(ImageDirectoryFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.loadImages();
	}

}
