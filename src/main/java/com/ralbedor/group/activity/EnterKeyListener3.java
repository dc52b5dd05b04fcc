/*
 * Handles Enter in the card editor's address field by validating the address and moving focus.
 */
package com.ralbedor.group.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

class EnterKeyListener3 implements View.OnKeyListener {
	
	final SettingMyCardActivity activity;
	
	EnterKeyListener3(SettingMyCardActivity activity) {
		this.activity = activity;
	}
	
	public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_ENTER)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
           // True consumes the key-down only for a valid address; on failure focus stays on this
           // field and false lets default Enter handling run.
           boolean result = activity.validateAddress();
            if(!result)
            	activity.focusEditText((EditText)v,2);
            else
            	activity.focusEditText(activity.postcodeEdit,2);
            return result;
        }
        return false;
    }
}
