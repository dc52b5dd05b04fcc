/*
 * On Enter key-down it runs validatePhoneFax; a failed check puts focus back on the same field
 * with 2, and a passed one leaves focus where it is.
 */
package com.ralbedor.group.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

class CardFieldKeyListener11 implements View.OnKeyListener {

	final SettingMyCardActivity activity;
	CardFieldKeyListener11( SettingMyCardActivity activity) {
		this.activity=activity;
	}

	@Override
	public boolean onKey(View view, int actionId, KeyEvent event) {
		boolean isHandled = false;
		if (actionId == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			isHandled = activity.validatePhoneFax();
			if (!isHandled) {
				activity.focusEditText((EditText) view, 2);
			} 
		}
		// Only a passed validation consumes the key; otherwise false lets the view's default
		// handling run.
		return isHandled;
	}
}
