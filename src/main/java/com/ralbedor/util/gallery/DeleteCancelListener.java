/*
 * Handles the delete dialog's negative button by dismissing the dialog and changing nothing.
 */
package com.ralbedor.util.gallery;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
	final PreviewDeleteClickListener owner;

	DeleteCancelListener(PreviewDeleteClickListener owner) {

		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
