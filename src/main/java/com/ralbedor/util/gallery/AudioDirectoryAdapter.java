/*
 * Backs a list of audio folder names with plain text rows. Count, items and row text are read from
 * the owning fragment's dirNames on every call, so the rows follow whatever that list holds when
 * the list view asks.
 */
package com.ralbedor.util.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class AudioDirectoryAdapter extends BaseAdapter {
	final AudioDirectoryFragment fragment;

	AudioDirectoryAdapter(AudioDirectoryFragment fragment) {

		this.fragment = fragment;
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
		// Rows made here are all TextViews, so the casts below hold for a recycled row too; only
		// its text and style are reset.
		if (view == null) {
			view = new TextView(this.fragment.getActivity());
		}
		((TextView) view).setText(getItem(position).toString());
		((TextView) view).setPadding(5, 20, 5, 20);
		((TextView) view).setTextSize(16);
		return view;
	}

}
