/*
 * Watches the search box and calls owner.hideResult whenever the text becomes empty; the other two
 * callbacks do nothing.
 */
package com.ralbedor.group.message;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 搜索框被清空时隐藏上一次的搜索结果
 */
class SearchTextWatcher implements TextWatcher {
	final SearchFriendGroupFragment owner;

	SearchTextWatcher(SearchFriendGroupFragment owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only a length of exactly zero counts, so a box holding spaces keeps the old results.
		if (s.length() == 0) {
			owner.hideResult();
		}
	}
}
