package com.ralbedor.group.activity;

import android.widget.PopupWindow;

/**
 * 分享成功的积分提示消失后关闭分享页。
 */
class SnsShareDismissListener implements PopupWindow.OnDismissListener {
	final InviteFriend2SharePageActivity activity;

	SnsShareDismissListener(InviteFriend2SharePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.finish();
	}
}
