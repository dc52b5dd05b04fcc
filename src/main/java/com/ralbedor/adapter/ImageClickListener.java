/*
 * On click, passes its emoji ImageView, whose tag holds the drawable id, to
 * ActivityUtil.insertEmoji; it is attached to cells on full emoji pages.
 */
package com.ralbedor.adapter;

import android.view.View;
import android.widget.ImageView;

import com.ralbedor.util.ActivityUtil;

class ImageClickListener  implements  View.OnClickListener {
	final EmojiPagerAdapter adapter;
	final ImageView image;
	ImageClickListener(EmojiPagerAdapter adap ,ImageView bgView) {
		this.adapter=adap;
		this.image = bgView;
	}

	@Override
	public void onClick(View v) {
		ActivityUtil.insertEmoji(image);

	}
};
