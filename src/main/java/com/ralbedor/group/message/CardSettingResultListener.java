/*
 * Registered with SettingCardActivity in bindClickListeners; when card settings report a change,
 * the owner reloads its stored profile through refreshProfile.
 */
package com.ralbedor.group.message;

import com.ralbedor.group.activity.BooleanCallback;

class CardSettingResultListener implements BooleanCallback {
	final SettingIndexFragment owner;

	CardSettingResultListener(SettingIndexFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onToggle(boolean isChanged) {
		if (isChanged) {
			owner.refreshProfile();
		}
	}
}
