/*
 * Sends the selected card when a row's help text is tapped, only while the holder screen is
 * editable.
 */
package com.ralbedor.group.activity;

import android.view.View;

class HelpClickListener implements View.OnClickListener {
	
	final HolderItemClickListener parent;
	
	HelpClickListener(HolderItemClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		if(parent.activity.editable)
			parent.activity.onClickSend();
	}
}
