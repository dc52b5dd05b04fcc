/*
 * Resolves each img src in search-hint HTML as a decimal drawable resource id and returns that
 * drawable at its natural size.
 */
package com.ralbedor.group.message;

import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * 搜索提示里的 img：src 是十进制的资源 id，取出对应的图片
 */
class ResourceImageGetter implements Html.ImageGetter {
	final SearchFriendGroupFragment owner;

	ResourceImageGetter(SearchFriendGroupFragment owner) {
		this.owner = owner;
	}

	@Override
	public Drawable getDrawable(String source) {
		// A src that is not a decimal integer makes parseInt throw.
		Drawable d = owner.getResources().getDrawable(Integer.parseInt(source));
		// Bounds are set to the intrinsic size because Html draws nothing for a drawable with
		// empty bounds.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	}
}
