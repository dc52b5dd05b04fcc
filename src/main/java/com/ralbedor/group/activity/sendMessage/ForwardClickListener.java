/*
 * Click listener that shows the adapter's pick menu at the bottom, anchored on the clicked view.
 */
package com.ralbedor.group.activity.sendMessage;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
	final ImageSelectAdapter owner;

	ForwardClickListener(ImageSelectAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.pickMenu.showAtBottom(v);
	}
}
