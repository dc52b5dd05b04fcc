/*
 * Posted to the UI thread by loadImages to close the loading dialog and attach the fragment's
 * adapter to its list.
 */
package com.ralbedor.util.gallery;

class ImageDirectoryUiRunnable implements Runnable {
	final ImageDirectoryFragment fragment;

	ImageDirectoryUiRunnable(ImageDirectoryFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.progressDialog.dismiss();
		this.fragment.listView.setAdapter(this.fragment.adapter);
	}

}
