/*
 * Adapts a list of location strings into rows for the location-setting activity, reusing rows
 * through a LocationViewHolder kept in each row's tag. On every bind, the row's text view gets a
 * background chosen by position, its position as a tag, and a new AddressItemClickListener bound
 * to this adapter.
 */
package com.ralbedor.group.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbedor.member.R;

import java.util.List;

class LocationListAdapter extends BaseAdapter {
	
	final SettingCardLocationActivity activity;
	
	boolean enabled;
	
	/**
	 * Elements must be CharSequence, because getView casts each one to show it.
	 */
	List items;

	public LocationListAdapter(SettingCardLocationActivity activity, List objects, boolean itemEnabled) {
		this.activity = activity;
		this.items = objects;
		this.enabled = itemEnabled;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		TextView textView;
		LocationViewHolder holder = null;
		if (convertView == null) {
			holder = new LocationViewHolder(activity);
			v = View.inflate(activity.context, R.layout.item_location, null);
			LinearLayout ll = (LinearLayout) v;
			// The item_location root must be a LinearLayout whose first child is the TextView, or
			// these casts fail.
			textView = (TextView) ll.getChildAt(0);
			holder.textView = textView;

			// The first test wins, so with a single item, position 0 gets the top background
			// rather than the bottom one.
			if (position == 0) {
				textView.setBackgroundResource(R.drawable.setting_white_bg_top);
			} else if (position == items.size() - 1) {
				textView.setBackgroundResource(R.drawable.setting_white_bg_bottom);
			} else {
				// An alpha of 127 out of 255 gives roughly half-transparent white for the middle
				// rows.
				textView.setBackgroundColor(Color.argb(127, 255, 255, 255));
			}

			textView.setText((CharSequence) items.get(position));
			// The position tag is also reset on the recycled path, so a reused row never keeps an
			// earlier position.
			textView.setTag(position);
			v.setTag(holder);

		} else {
			v = convertView;
			holder = (LocationViewHolder) convertView.getTag();
			textView = holder.textView;
			if (position == 0) {
				textView.setBackgroundResource(R.drawable.setting_white_bg_top);
			} else if (position == items.size() - 1) {
				textView.setBackgroundResource(R.drawable.setting_white_bg_bottom);
			} else {
				textView.setBackgroundColor(Color.argb(127, 255, 255, 255));
			}

			textView.setTag(position);
			textView.setText((CharSequence) items.get(position));
		}
		// A new listener is created on every bind, for fresh and recycled rows alike.
		textView.setOnClickListener(new AddressItemClickListener(this));
		return v;
	}
}
