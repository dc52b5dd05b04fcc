/*
 * Closes the share page once the points popup shown after a successful share is dismissed.
 */
package com.ralbedor.group.activity;

import android.widget.PopupWindow;

/**
 * 分享成功的积分提示消失后关闭分享页。
 */
class ShareSuccessDismissListener implements PopupWindow.OnDismissListener {
	final InviteFriend2SharePageActivity activity;

	ShareSuccessDismissListener(InviteFriend2SharePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.finish();
	}
}
