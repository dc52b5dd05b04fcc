/*
 * On Enter key-down in the name field it runs validateName, logs the outcome, and then keeps focus
 * on the field with 2 on failure or moves on to positionEdit on success.
 */
package com.ralbedor.group.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.ralbedor.util.Logger;

class CardNameKeyListener implements View.OnKeyListener {

	final SettingMyCardActivity activity;

	CardNameKeyListener(SettingMyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View view, int actionId, KeyEvent event) {
		boolean isHandled = false;
		if (actionId == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			isHandled = activity.validateName();
			// The log records the raw validation result before focus moves, which shows why a
			// given Enter did not advance.
			Logger.debug("SettingMyCardActivity", " name  flag"
					+ isHandled);
			if (!isHandled) {
				activity.focusEditText((EditText) view, 2);
			} else {
				activity.focusEditText(activity.positionEdit, 2);
			}
		}
		// Only a passed check consumes the key; key-up, other keys and failures return false.
		return isHandled;
	}
}
