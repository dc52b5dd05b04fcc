/*
 * Hands a tap on the preview's back button to the hosting activity's back handling.
 */
package com.ralbedor.util.gallery;

import android.view.View;

/**
 * 点击返回预览图片
 */
class PreviewBackClickListener implements View.OnClickListener {
	final PreviewController preview;

	PreviewBackClickListener(PreviewController preview) {

		this.preview = preview;
	}

	@Override
	public void onClick(View v) {
		this.preview.activity.onBackPressed();
	}

}
