/*
 * Click handler that gives the cancel button exactly the back key's behaviour, through
 * onBackPressed.
 */
package com.ralbedor.group.activity;

import android.view.View;

/**
 * 取消：同返回键。
 */
class CancelClickListener implements View.OnClickListener {
	final SelectPictureActivity activity;

	CancelClickListener(SelectPictureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
