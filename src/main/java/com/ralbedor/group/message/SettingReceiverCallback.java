/*
 * Close callback for the receiver created in onActivityCreated; a close event calls the owner's
 * showLogoutDialog.
 */
package com.ralbedor.group.message;

import com.ralbedor.broadcastReceiver.CloseListener;

class SettingReceiverCallback implements CloseListener {
	final SettingIndexFragment owner;

	SettingReceiverCallback(SettingIndexFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClose() {
		owner.showLogoutDialog();
	}
}
