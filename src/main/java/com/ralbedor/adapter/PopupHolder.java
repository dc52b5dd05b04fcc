/*
 * Groups a MessageAdapter2 owner with a MessageViewHolder and the anchor view used for a popup.
 */
package com.ralbedor.adapter;

import android.view.View;

class PopupHolder {
	final MessageAdapter2 owner;
	MessageViewHolder popup;
	View anchor;

	public PopupHolder(MessageAdapter2 owner, MessageViewHolder popup, View anchor) {

		this.owner = owner;
		this.popup = popup;
		this.anchor = anchor;

	}

}
