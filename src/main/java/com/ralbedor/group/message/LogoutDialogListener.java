/*
 * Listener for the logout popup built in showLogoutDialog. Confirm sets
 * MandalaApplication.initialized, requests a remote logout only when online, and then always logs
 * out locally at once; cancel only dismisses the owner's logoutDialog.
 */
package com.ralbedor.group.message;

import android.view.View;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.ui.TwoButtonActionListener;
import com.ralbedor.util.NetUtil;

class LogoutDialogListener implements TwoButtonActionListener {
	final SettingIndexFragment owner;

	LogoutDialogListener(SettingIndexFragment owner) {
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
