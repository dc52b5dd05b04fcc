/*
 * Image getter for Html that treats each image source string as a numeric drawable resource id.
 */
package com.ralbedor.group.activity;

import android.graphics.drawable.Drawable;
import android.text.Html;

class ResourceImageGetter implements Html.ImageGetter {
	final AddFriendsAndGroupActivity activity;

	ResourceImageGetter(AddFriendsAndGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public Drawable getDrawable(String source) {
		// A non-numeric source throws NumberFormatException.
		int id = Integer.parseInt(source);
		Drawable d = this.activity.getResources().getDrawable(id);
		// Bounds are set to the intrinsic size so the image is drawn at its natural size.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	}
}
