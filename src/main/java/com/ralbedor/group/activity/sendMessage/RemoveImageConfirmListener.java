/*
 * Confirm-button handler that removes the image at position from imagePaths and from the adapter
 * items, decrements mediaCount and refreshes the grid.
 */
package com.ralbedor.group.activity.sendMessage;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

import com.ralbedor.member.R;
import com.ralbedor.util.MiscUtils;

class RemoveImageConfirmListener implements DialogInterface.OnClickListener {
	final ImageSelectAdapter owner;
	final int position;

	RemoveImageConfirmListener(ImageSelectAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		// At a count of 9, a type 1 add-image item is appended after the removal, so 9 images
		// become 8 plus the add tile; below 9, only the item is removed.
		if (owner.activity.mediaCount == 9) {
			owner.activity.imagePaths = MiscUtils.removeElement(
					owner.activity.imagePaths, this.position);
			owner.activity.mediaCount--;
			// 恢复最后一项
			owner.items.remove(this.position);
			owner.items.add(new ListItem(owner, 1,
					R.drawable.send_message_add_image));
		} else {
			owner.activity.imagePaths = MiscUtils.removeElement(
					owner.activity.imagePaths, this.position);
			owner.activity.mediaCount--;
			owner.items.remove(this.position);
		}
		((BaseAdapter) owner.activity.gridView.getAdapter()).notifyDataSetChanged();
	}
}
