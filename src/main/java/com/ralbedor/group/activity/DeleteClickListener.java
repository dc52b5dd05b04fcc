/*
 * Closes the share popup and asks for confirmation in an AlertDialog. The dialog title ends with
 * the label chosen by DeleteButtonInitializer, and confirm and cancel go to their own listeners.
 */
package com.ralbedor.group.activity;

import android.app.AlertDialog;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final DeleteButtonInitializer parent;
	final String label;
	
	DeleteClickListener(DeleteButtonInitializer parent, String label){
		this.parent = parent;
		this.label = label;
	}

	@Override
	public void onClick(View v) {
		parent.activity.sharePopup.dismiss();
		// With no topic loaded, the click only dismisses the popup.
		if (parent.activity.topic != null) {
			new AlertDialog.Builder(parent.activity)
					.setTitle("是否删除这条" + label)
					.setPositiveButton("确认", new DeleteConfirmListener(this))
					.setNegativeButton("取消", new DeleteCancelListener(this))
					.show();
		}
	}
	
}
