/*
 * Holds a group row's avatar and name views so recycled rows skip findViewById.
 */
package com.ralbedor.group.activity;

import android.widget.ImageView;
import android.widget.TextView;

class MemberViewHolder {
	
	final MemberListAdapter2 adapter;
	
	MemberViewHolder(MemberListAdapter2 adapter) {
		this.adapter = adapter;
	}
	
	ImageView headView;

	TextView nameView;
}
