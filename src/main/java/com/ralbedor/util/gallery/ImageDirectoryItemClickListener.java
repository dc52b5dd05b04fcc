/*
 * Opens the image grid for a tapped folder. The folder's image list goes under "selected" and its
 * name under "dir" to a new ImageGridFragment, which the hosting GalleryFragmentActivity then
 * shows.
 */
package com.ralbedor.util.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class ImageDirectoryItemClickListener implements AdapterView.OnItemClickListener {
	final ImageDirectoryFragment fragment;

	ImageDirectoryItemClickListener(ImageDirectoryFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes dirNames, which matches the adapter's row order.
		ArrayList selectedImages = (ArrayList) this.fragment.dirImages
				.get(this.fragment.dirNames
						.get(position));
		Bundle args = new Bundle();
		args.putSerializable("selected", selectedImages);
		args.putString("dir", (String) this.fragment.dirNames
				.get(position));
		Fragment img_fragment = Fragment.instantiate(this.fragment.getActivity(),
				ImageGridFragment.class.getName(), args);
		((GalleryFragmentActivity) this.fragment.getActivity()).showFragment(img_fragment);

	}

}
