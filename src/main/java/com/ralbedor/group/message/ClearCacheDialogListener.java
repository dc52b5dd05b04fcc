/*
 * Listener for the clear-cache popup that showLogoutDialog builds: the confirm button calls the
 * owner's clearCache, and cancel only dismisses the owner's clearCacheDialog.
 */
package com.ralbedor.group.message;

import android.view.View;

import com.ralbedor.ui.TwoButtonActionListener;

class ClearCacheDialogListener implements TwoButtonActionListener {
	final SettingIndexFragment owner;

	ClearCacheDialogListener(SettingIndexFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onButton1Click(View button) {
		owner.clearCache();
	}

	@Override
	public void onCancel(View button) {
		owner.clearCacheDialog.dismiss();
	}
}
