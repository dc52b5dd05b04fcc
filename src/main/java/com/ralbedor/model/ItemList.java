/*
 * Wraps a raw list that starts empty; getItems returns that same list, so adding to it changes
 * this object.
 */
package com.ralbedor.model;

import java.util.ArrayList;
import java.util.List;

public class ItemList {

	private List items;

	public ItemList() {
		super();
		items = new ArrayList();
	}

	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}

}
