/*
 * Click handler that closes the address book screen after hiding the keyboard for the search field
 * and taking the position indicator off the window.
 */
package com.ralbedor.group.activity;

import android.content.Context;
import android.view.View;

import com.ralbedor.util.MiscUtils;

class CloseInputClickListener implements View.OnClickListener {

	final AddressBookActivity activity;

	CloseInputClickListener(AddressBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		MiscUtils.hideKeyboard(activity, Context.INPUT_METHOD_SERVICE,
				activity.searchEdit);
		// The indicator is attached through the window manager, so finishing the activity alone
		// would not detach it.
		activity.windowManager.removeView(activity.positionIndicator);
		activity.finish();
	}
}
