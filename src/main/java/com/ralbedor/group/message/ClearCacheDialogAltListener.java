/*
 * Listener for the clear-cache popup that the fragment's onClick builds: the confirm button runs
 * the owner's clearCache, and cancel dismisses the owner's clearCacheDialog.
 */
package com.ralbedor.group.message;

import android.view.View;

import com.ralbedor.ui.TwoButtonActionListener;

class ClearCacheDialogAltListener implements TwoButtonActionListener {
	final SettingIndexFragment owner;

	ClearCacheDialogAltListener(SettingIndexFragment owner) {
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
