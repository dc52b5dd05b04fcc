/*
 * Holds the child views of one group grid cell, cached as a view tag by GroupGridAdapter.
 */
package com.ralbedor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class GroupGridHolder {
	ImageView image;
	ImageView border;
	TextView name;
	ImageView selectIcon  = null;
	View flButton;
	final GroupGridAdapter adapter;
	 GroupGridHolder(GroupGridAdapter adap)
	 {
		 adapter=adap;
	 }
}
