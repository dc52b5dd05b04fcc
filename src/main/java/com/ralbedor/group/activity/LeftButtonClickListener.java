/*
 * Title bar back button of the voice recording page; a click hands off to returnToGroupIndex.
 */
package com.ralbedor.group.activity;

import android.view.View;

/**
 * 标题栏左键：返回。
 */
class LeftButtonClickListener implements View.OnClickListener {
	final RecordVoiceActivity activity;

	LeftButtonClickListener(RecordVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.returnToGroupIndex();
	}
}
