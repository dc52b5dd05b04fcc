/*
 * A callback whose only action is to toggle the ReplyActivity collection state through
 * toggleCollection.
 */
package com.ralbedor.group.activity;

import com.ralbedor.ui.Callback;

class ReplyRefreshListener implements Callback {
	final ReplyActivity activity;
	
	ReplyRefreshListener(ReplyActivity activity){
		this.activity = activity;
	}

	@Override
	public void onAction() {
		activity.toggleCollection();
	}
}
