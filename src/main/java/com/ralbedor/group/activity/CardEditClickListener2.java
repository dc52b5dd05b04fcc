/*
 * Click handler for the card form that passes the clicked field to focusEditText on the activity
 * with 1.
 */
package com.ralbedor.group.activity;

import android.view.View;
import android.widget.EditText;

class CardEditClickListener2 implements View.OnClickListener {
	final SettingMyCardActivity activity;

	CardEditClickListener2(SettingMyCardActivity activity) {

		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The cast to EditText means the listener must be set on an EditText, or the click throws
		// ClassCastException.
		activity.focusEditText((EditText) v, 1);
	}

}
