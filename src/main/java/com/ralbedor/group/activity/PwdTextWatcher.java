/*
 * Text watcher on the group password field that shows the delete icon while there is text and
 * hides it when the field is empty.
 */
package com.ralbedor.group.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 密码框有内容时显示删除图标，清空后隐藏。
 */
class PwdTextWatcher implements TextWatcher {
	final GroupInputPwdActivity activity;

	PwdTextWatcher(GroupInputPwdActivity activity) {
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
		// GONE rather than INVISIBLE, so the hidden icon takes no layout space.
		activity.deleteIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
