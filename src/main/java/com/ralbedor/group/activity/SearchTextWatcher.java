/*
 * Shows or hides the search box's cancel view depending on whether the box has text. Only the
 * after-change callback acts.
 */
package com.ralbedor.group.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 搜索框有内容时显示取消，清空后隐藏。
 */
class SearchTextWatcher implements TextWatcher {
	final AddFriendsAndGroupActivity activity;

	SearchTextWatcher(AddFriendsAndGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Hiding uses GONE rather than INVISIBLE, so the cancel view gives up its space when the
		// box is empty.
		activity.cancelView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
