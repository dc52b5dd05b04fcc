/*
 * Cancel handler for the picture delete dialog: it closes the AlertDialog it was built with and
 * leaves the selected pictures unchanged.
 */
package com.ralbedor.group.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
	final DeleteImageLongClickListener parent;
	final AlertDialog dialog;
	
	DismissDialogClickListener(DeleteImageLongClickListener parent, AlertDialog dialog){
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
	}
}
