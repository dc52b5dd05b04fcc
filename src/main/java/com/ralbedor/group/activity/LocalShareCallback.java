/*
 * Share menu action that saves the group QR bitmap through the activity and then shows the save
 * toast.
 */
package com.ralbedor.group.activity;

import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.member.R;
import com.ralbedor.ui.Callback;

/**
 * 保存圈子二维码到本地相册。
 */
class LocalShareCallback implements Callback {
	final GroupFriendManagerActivity activity;

	LocalShareCallback(GroupFriendManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction() {
		// qrBitmap is filled by a background download thread, so it can still be null when this
		// runs.
		if (activity.qrBitmap != null) {
			activity.saveQrBitmap(activity.qrBitmap);
		}
		ToastHelper.getInstance().showToast(activity, 0, 0,
				activity.getString(R.string.strSetViewProfileSaveSus));
	}
}
