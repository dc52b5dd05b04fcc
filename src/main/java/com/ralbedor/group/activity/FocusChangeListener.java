/*
 * Hides the nickname input on the own-index screen as soon as the watched view loses focus;
 * gaining focus does nothing.
 */
package com.ralbedor.group.activity;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {

	final SettingOwnIndexActivity activity;

	FocusChangeListener(SettingOwnIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			activity.hideNickInput();
		}
	}

}
