package com.ralbedor.group.activity;

import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Resolves the search hint's img source, a decimal resource id, into its drawable.
 */
class HintImageGetter implements Html.ImageGetter {
	final InformationSearchActivity activity;

	HintImageGetter(InformationSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public Drawable getDrawable(String source) {
		// A non-numeric source throws NumberFormatException.
		Drawable d = activity.getResources().getDrawable(Integer.parseInt(source));
		// Without bounds, Html would lay the image out at zero size.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	}
}
