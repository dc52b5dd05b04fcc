/*
 * Opens the file list for a tapped audio folder. It looks up the folder's audio items by the name
 * at the tapped position, packs them and the name into arguments, and asks the hosting
 * GalleryFragmentActivity to show a new AudioFileFragment with them.
 */
package com.ralbedor.util.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class AudioDirectoryItemClickListener implements AdapterView.OnItemClickListener {
	final AudioDirectoryFragment fragment;

	AudioDirectoryItemClickListener(AudioDirectoryFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes dirNames, matching the adapter's row order; AudioFileFragment reads
		// this list back under "selected" and the name under "dir".
		ArrayList<AudioItem> selectedAudios = (ArrayList<AudioItem>) this.fragment.dirAudios.get(this.fragment.dirNames.get(position));
		Bundle args = new Bundle();
		args.putSerializable("selected", selectedAudios);
		args.putString("dir", (String) this.fragment.dirNames.get(position));
		Fragment img_fragment = Fragment.instantiate(this.fragment.getActivity(), AudioFileFragment.class.getName(), args);
		((GalleryFragmentActivity) this.fragment.getActivity()).showFragment(img_fragment);
	}

}
