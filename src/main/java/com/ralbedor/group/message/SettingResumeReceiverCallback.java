/*
 * Close callback for a receiver created in onResume; close events go to the owner's
 * showLogoutDialog.
 */
package com.ralbedor.group.message;

import com.ralbedor.broadcastReceiver.CloseListener;

class SettingResumeReceiverCallback implements CloseListener {
	final SettingIndexFragment owner;

	SettingResumeReceiverCallback(SettingIndexFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClose() {
		owner.showLogoutDialog();
	}
}
