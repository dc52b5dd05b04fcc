/*
 * Copies cardList to activity.cards, sorts it by name initial off the UI thread, then posts
 * SortResultRunnable to show it in the given mode.
 */
package com.ralbedor.group.activity;

import com.ralbedor.model.BusinessCard;

import java.util.Arrays;

class SortThread extends Thread {
	
	final SettingMyCardHolderActivity activity;
	final int mode;
	
	SortThread(SettingMyCardHolderActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}
	
	@Override
	public void run() {
		activity.cards = (BusinessCard[]) activity.cardList.toArray(new BusinessCard[activity.cardList.size()]);
		Arrays.sort(activity.cards, new InitialComparator(this));
		activity.runOnUiThread(new SortResultRunnable(this));
	}
}
