/*
 * Routes a back-button tap on the audio folder screen to its activity's back handling.
 */
package com.ralbedor.util.gallery;

import android.view.View;

class FragmentBackClickListener implements View.OnClickListener {
	final AudioDirectoryFragment fragment;

	FragmentBackClickListener(AudioDirectoryFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		this.fragment.getActivity().onBackPressed();
	}

}
