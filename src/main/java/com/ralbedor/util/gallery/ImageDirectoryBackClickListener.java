/*
 * Closes the whole hosting activity when the image folder list's back button is tapped, rather
 * than popping a fragment.
 */
package com.ralbedor.util.gallery;

import android.view.View;

class ImageDirectoryBackClickListener implements View.OnClickListener {
	final ImageDirectoryFragment fragment;

	ImageDirectoryBackClickListener(ImageDirectoryFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		this.fragment.getActivity().finish();
	}

}
