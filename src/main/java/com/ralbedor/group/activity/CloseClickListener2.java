/*
 * Click handler that closes the address book screen by finishing its activity, with no other
 * cleanup.
 */
package com.ralbedor.group.activity;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {

	final AddressBookActivity activity;

	CloseClickListener2(AddressBookActivity owner) {
		this.activity = owner;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
