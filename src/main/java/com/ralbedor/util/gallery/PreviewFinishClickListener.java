/*
 * Ends picture selection from the preview screen only when the activity's shared selection holds
 * at least one item; otherwise it shows a toast and stays.
 */
package com.ralbedor.util.gallery;

import android.view.View;
import android.widget.Toast;

class PreviewFinishClickListener implements View.OnClickListener {
	final PreviewController preview;

	PreviewFinishClickListener(PreviewController preview) {

		this.preview = preview;
	}

	@Override
	public void onClick(View v) {
		if (this.preview.activity.selectedItems.isEmpty()) {
			Toast.makeText(this.preview.activity, "还没选图片呢", Toast.LENGTH_SHORT).show();
		} else {
			this.preview.activity.finishSelection();
		}
	}

}
