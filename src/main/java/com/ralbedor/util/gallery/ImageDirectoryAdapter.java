/*
 * Backs the image folder list. Each row shows a folder name from the fragment's dirNames and, when
 * that folder has images in dirImages, a thumbnail loaded through AQuery from the path of its
 * first image. Count and items are read from the fragment's lists on every call.
 */
package com.ralbedor.util.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbedor.member.R;

import java.util.ArrayList;

class ImageDirectoryAdapter extends BaseAdapter {
	final ImageDirectoryFragment fragment;
	private final AQuery viewHelper;

	public ImageDirectoryAdapter(ImageDirectoryFragment fragment) {
		this.fragment = fragment;
		// Built from getActivity, so the fragment must be attached; onAttach is where the fragment
		// creates it.
		this.viewHelper = new AQuery(fragment.getActivity());
	}

	@Override
	public int getCount() {
		return this.fragment.dirNames.size();
	}

	@Override
	public Object getItem(int position) {
		return this.fragment.dirNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(this.fragment.getActivity(), R.layout.item_gallery_dir, null);
		}
		TextView dirName = (TextView) view.findViewById(R.id.tv_dir);
		ArrayList selectedImageArray = (ArrayList) this.fragment.dirImages.get(getItem(position));

		ImageView thumb = (ImageView) view.findViewById(R.id.iv_dir_header_img);
		// A missing or empty list skips image loading; the first entry is the first one loadImages
		// added, taken from the last cursor row.
		if (selectedImageArray != null && !selectedImageArray.isEmpty()) {
			this.viewHelper.id(thumb).image(((GalleryItem) selectedImageArray.get(0)).getPath(), true, true, 50, 0);
		}

		dirName.setText(getItem(position).toString());

		return view;
	}
}
