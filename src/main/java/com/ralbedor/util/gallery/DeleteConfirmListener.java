/*
 * Handles a confirmed deletion in the preview. It removes the current page's entry from the
 * activity's pictures and from the preview's paths, then ends selection if no paths remain or
 * rebuilds the pager.
 */
package com.ralbedor.util.gallery;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final PreviewDeleteClickListener owner;

	DeleteConfirmListener(PreviewDeleteClickListener owner) {

		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.preview.activity.pictures.remove(this.owner.preview.pager
				.getCurrentIndex());
		// Both removals use the same current index, so pictures and paths are expected to stay
		// aligned.
		this.owner.preview.paths.remove(this.owner.preview.pager
				.getCurrentIndex());
		if (this.owner.preview.paths.isEmpty()) {
			this.owner.preview.activity.finishSelection();
		} else {
			this.owner.preview.refreshPager();
		}
	}

}
