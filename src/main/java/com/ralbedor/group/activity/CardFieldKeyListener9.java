/*
 * On Enter key-down it runs validatePhoneFax; failure keeps focus on the same field with 2, and
 * success moves it to faxAreaEdit.
 */
package com.ralbedor.group.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

class CardFieldKeyListener9 implements View.OnKeyListener {

	final SettingMyCardActivity activity;

	CardFieldKeyListener9(SettingMyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View view, int actionId, KeyEvent event) {
		boolean isHandled = false;
		if (actionId == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			isHandled = activity.validatePhoneFax();
			if (!isHandled) {
				activity.focusEditText((EditText) view, 2);
			} else {
				activity.focusEditText(activity.faxAreaEdit, 2);
			}
		}
		// The return value is the validation result, so Enter is consumed only when the check
		// passed.
		return isHandled;
	}
}
