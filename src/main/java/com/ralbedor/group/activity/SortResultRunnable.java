/*
 * Runs on the UI thread after SortThread sorts the cards, wrapping the sorted array as cardList
 * and rebinding the list to the adapter.
 */
package com.ralbedor.group.activity;

import java.util.Arrays;

class SortResultRunnable implements Runnable {
	
	final SortThread parent;
	
	SortResultRunnable(SortThread parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.activity.cardList = Arrays.asList(parent.activity.cards);
		parent.activity.adapter.setCards(parent.activity.cardList, parent.mode);
		parent.activity.listView.setAdapter(parent.activity.adapter);
	}
}
