package com.ralbedor.group.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches an @-friend row's child views; it is kept in the row view's tag.
 */
class ViewHolder {
	ImageView headImage;
	RelativeLayout selectButton;
	TextView nickView;

	/**
	 * This is fixed at construction. The three view fields start as null and are assigned later.
	 */
	final AtFriendAdapter adapter;

	ViewHolder(AtFriendAdapter adapter) {
		this.adapter = adapter;
	}
}
