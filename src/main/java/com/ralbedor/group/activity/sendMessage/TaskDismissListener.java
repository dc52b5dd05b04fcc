/*
 * Dismiss listener that CreateActivityTask sets on the points popup outside debug mode; its
 * onDismiss takes no action.
 */
package com.ralbedor.group.activity.sendMessage;

import android.widget.PopupWindow;

class TaskDismissListener implements PopupWindow.OnDismissListener {
	final CreateActivityTask owner;

	TaskDismissListener(CreateActivityTask owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
	}
}
