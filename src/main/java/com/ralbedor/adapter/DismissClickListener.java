/*
 * Closes the popup menu of the adapter reached through the given message view holder when clicked.
 */
package com.ralbedor.adapter;

import android.view.View;

class DismissClickListener  implements  View.OnClickListener {
	final MessageViewHolder popup;

	DismissClickListener(MessageViewHolder holder) {
		popup = holder;
	}

	@Override
	public void onClick(View v) {
		popup.adapter.popupMenu.dismiss();
	}
}
