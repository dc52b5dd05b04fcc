package com.ralbedor.group.activity;

import android.view.View;

/**
 * Opens the keyboard when the chat input gains focus.
 */
class InputFocusListener implements View.OnFocusChangeListener {
	final PrivateMessageActivity activity;

	InputFocusListener(PrivateMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus does nothing. The keyboard is not hidden here.
		if (hasFocus) {
			activity.showKeyboard();
		}
	}
}
