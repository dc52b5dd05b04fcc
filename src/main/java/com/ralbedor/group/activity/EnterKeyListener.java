/*
 * Logs a message when Enter is pressed down on the attached view and does nothing else.
 */
package com.ralbedor.group.activity;

import android.view.KeyEvent;
import android.view.View;

import com.ralbedor.util.Logger;

class EnterKeyListener implements View.OnKeyListener {
	
	final SettingBoundValidateMobileActivity activity;
	
	EnterKeyListener(SettingBoundValidateMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_ENTER)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			Logger.log(activity.tag, "--点击回车r--");
		}
		// Returning false leaves every key event unconsumed, so the view still handles Enter, its
		// up event and all other keys as usual.
		return false;
	}

}
