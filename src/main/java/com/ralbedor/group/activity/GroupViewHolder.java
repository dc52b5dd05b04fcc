/*
 * Caches a group row's avatar and name views so recycled rows skip findViewById.
 */
package com.ralbedor.group.activity;

import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder {
	
	final GroupListAdapter adapter;
	
	GroupViewHolder(GroupListAdapter adapter) {
		this.adapter = adapter;
	}
	
	ImageView headView;
	TextView nameView;
}
