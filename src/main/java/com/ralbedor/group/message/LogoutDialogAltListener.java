/*
 * Listener for the logout popup built in the fragment's onClick. Confirm sets
 * MandalaApplication.initialized, sends the remote logout only when the network is available, and
 * then always runs the local logout without waiting for any reply; cancel dismisses the popup.
 */
package com.ralbedor.group.message;

import android.view.View;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.ui.TwoButtonActionListener;
import com.ralbedor.util.NetUtil;

class LogoutDialogAltListener implements TwoButtonActionListener {
	final SettingIndexFragment owner;

	LogoutDialogAltListener(SettingIndexFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onButton1Click(View button) {
		MandalaApplication.initialized = true;
		boolean rs = NetUtil.isNetworkAvailable(owner.getActivity());
		if (rs) {
			// 远程注销登陆
			owner.requestLogout();
		}
		// 注销本地资料并退出应用
		owner.logout();
	}

	@Override
	public void onCancel(View button) {
		owner.logoutDialog.dismiss();
	}
}
