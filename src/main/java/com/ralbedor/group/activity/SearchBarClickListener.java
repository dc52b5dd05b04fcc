/*
 * Click handler that leaves the address book through the activity's exitToGroupIndex method.
 */
package com.ralbedor.group.activity;

import android.view.View;

class SearchBarClickListener implements View.OnClickListener {

	final AddressBookActivity activity;

	SearchBarClickListener(AddressBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.exitToGroupIndex();
	}

}
