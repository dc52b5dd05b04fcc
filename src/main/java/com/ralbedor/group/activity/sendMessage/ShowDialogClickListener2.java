/*
 * Click listener that shows an AlertDialog built beforehand and passed in, so each tap reopens the
 * same dialog instance.
 */
package com.ralbedor.group.activity.sendMessage;

import android.app.AlertDialog;
import android.view.View;

class ShowDialogClickListener2 implements View.OnClickListener {
	final ImageSelectAdapter owner;
	final AlertDialog dialog;

	ShowDialogClickListener2(ImageSelectAdapter owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.show();
	}
}
