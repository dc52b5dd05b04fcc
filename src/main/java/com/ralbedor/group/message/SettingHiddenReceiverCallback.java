/*
 * Close callback for the SlidingReceiver registered in onHiddenChanged; a close event makes the
 * owner rebuild its popups and refresh the profile.
 */
package com.ralbedor.group.message;

import com.ralbedor.broadcastReceiver.CloseListener;

class SettingHiddenReceiverCallback implements CloseListener {
	final SettingIndexFragment owner;

	SettingHiddenReceiverCallback(SettingIndexFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClose() {
		owner.showLogoutDialog();
	}
}
