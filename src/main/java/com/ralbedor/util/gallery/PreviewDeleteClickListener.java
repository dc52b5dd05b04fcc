/*
 * Asks for confirmation before the current preview picture is deleted. The cancel listener only
 * closes the dialog, and the confirm listener removes the picture.
 */
package com.ralbedor.util.gallery;

import android.app.AlertDialog;
import android.view.View;

class PreviewDeleteClickListener implements View.OnClickListener {
	final PreviewController preview;

	PreviewDeleteClickListener(PreviewController preview) {

		this.preview = preview;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(this.preview.activity)
				.setNegativeButton("取消", new DeleteCancelListener(this))
				.setPositiveButton("删除", new DeleteConfirmListener(this))
				.setTitle("是否删除这张图片?").create().show();
	}

}
