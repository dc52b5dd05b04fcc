/*
 * Focuses the tapped card-editor field through focusEditText with mode 1; the view must be an
 * EditText or the cast fails.
 */
package com.ralbedor.group.activity;

import android.view.View;
import android.widget.EditText;

class MyCardFieldClickListener implements View.OnClickListener {
	
	final SettingMyCardActivity activity;
	
	MyCardFieldClickListener(SettingMyCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.focusEditText((EditText)v,1);
	}
}
