/*
 * Holds one friend row's head image, nickname and select views so a reused row can reach them
 * through its tag.
 */
package com.ralbedor.group.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class FriendViewHolder {

	ImageView headImage;

	TextView nickView;

	RelativeLayout selectView;

	final FriendListAdapter adapter;

	FriendViewHolder(FriendListAdapter adapter) {
		this.adapter = adapter;
	}
}
