/*
 * On Enter key-down it runs validateEmail; a failed check refocuses the same field with 2, and a
 * passed one moves focus on to companyEdit.
 */
package com.ralbedor.group.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

class CardFieldKeyListener4 implements View.OnKeyListener {

	final SettingMyCardActivity activity;
	CardFieldKeyListener4( SettingMyCardActivity activity) {
		this.activity=activity;
	}

	@Override
	public boolean onKey(View view, int actionId, KeyEvent event) {
		boolean isHandled = false;
		if (actionId == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			isHandled = activity.validateEmail();
			if (!isHandled) {
				activity.focusEditText((EditText) view, 2);
			} else {
				activity.focusEditText(activity.companyEdit, 2);
			}
		}
		// Enter is consumed only when validation passed; key-up, other keys and failed checks
		// return false.
		return isHandled;
	}
}
