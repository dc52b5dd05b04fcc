/*
 * Deletes an emoji through ActivityUtil when the delete cell of a partly filled emoji page is
 * clicked.
 */
package com.ralbedor.adapter;

import android.view.View;

import com.ralbedor.util.ActivityUtil;

class EmojiDeleteListener  implements  View.OnClickListener {
	final EmojiPagerAdapter adapter;
	EmojiDeleteListener(EmojiPagerAdapter adap) {
		this.adapter=adap;;
	}

	@Override
	public void onClick(View v) {
		ActivityUtil.deleteEmoji();
	}
}
