/*
 * Deletes an emoji through ActivityUtil when the backspace cell of a full emoji page is clicked.
 */
package com.ralbedor.adapter;

import android.view.View;

import com.ralbedor.util.ActivityUtil;

class EmojiBackspaceListener  implements  View.OnClickListener {
	final EmojiPagerAdapter adapter;

	EmojiBackspaceListener(EmojiPagerAdapter adap) {
		this.adapter = adap;
	}

	@Override
	public void onClick(View v) {
		ActivityUtil.deleteEmoji();
	}
}
