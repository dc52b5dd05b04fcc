/*
 * Holds the text view of one location row, so a recycled row can skip looking up the child again.
 */
package com.ralbedor.group.activity;

import android.widget.TextView;

class LocationViewHolder {

	final SettingCardLocationActivity activity;
	
	TextView textView;
	
	LocationViewHolder(SettingCardLocationActivity activity) {
		this.activity = activity;
	}
}
