/*
 * Restores the dialog's private mShowing field to true when Cancel is tapped, undoing the change
 * made by InputValidationClickListener.
 */
package com.ralbedor.group.message;

import android.content.DialogInterface;

import java.lang.reflect.Field;

/**
 * 申请理由对话框的"取消"：输入不合格时 InputValidationClickListener 把 mShowing 置为 false 留住了对话框，
 * 这里把它恢复为 true，对话框才会随按钮关闭
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
	final SearchFriendGroupFragment owner;

	CancelDialogListener(SearchFriendGroupFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// The field is looked up on the dialog class's direct superclass, so the lookup
			// depends on that class hierarchy.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
