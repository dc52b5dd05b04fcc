/*
 * Grid item model that holds a type plus either a drawable resource id or a text; whichever field
 * the constructor skips keeps 0 or null. RemoveImageConfirmListener builds a type 1 item for the
 * add-image tile.
 */
package com.ralbedor.group.activity.sendMessage;

class ListItem {
	final ImageSelectAdapter owner;
	private int type;

	private int resourceId;

	private String text;

	public ListItem(ImageSelectAdapter owner, int type, int resourceId) {
		this.owner = owner;
		this.type = type;
		this.resourceId = resourceId;
	}

	public ListItem(ImageSelectAdapter owner, int type, String text) {
		this.owner = owner;
		this.type = type;
		this.text = text;
	}

	int getType() {
		return this.type;
	}

	int getResourceId() {
		return this.resourceId;
	}

	String getText() {
		return this.text;
	}
}
