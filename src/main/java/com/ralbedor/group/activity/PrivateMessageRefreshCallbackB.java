/*
 * Hides the soft keyboard when the selection listener reports true; a false value leaves the
 * keyboard as it is.
 */
package com.ralbedor.group.activity;

import com.ralbedor.adapter.SelectionListener;

class PrivateMessageRefreshCallbackB implements SelectionListener {

	final PrivateMessageActivity activity;

	PrivateMessageRefreshCallbackB(final PrivateMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onValueChanged(Boolean value) {
		if (value) {
			activity.hideSoftKeyboard();
		}

	}
}
