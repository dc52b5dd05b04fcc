/*
 * Passes the clicked card-editor EditText to the activity's focusEditText with mode 1, the same as
 * the other field click handlers.
 */
package com.ralbedor.group.activity;

import android.view.View;
import android.widget.EditText;

class MyCardFieldClickListener6 implements View.OnClickListener {
	
	final SettingMyCardActivity activity;
	
	MyCardFieldClickListener6(SettingMyCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) { 
        activity.focusEditText((EditText) v, 1);
    }
}
