/*
 * Forwards a click on a card row's delete icon to the holder activity's onClickDelete.
 */
package com.ralbedor.group.activity;

import android.view.View;

class DeleteClickListener2 implements View.OnClickListener {
	
	final HolderItemClickListener parent;
	
	DeleteClickListener2(HolderItemClickListener parent) {
		this.parent = parent;
	}
	
    @Override
	public void onClick(View arg0) {
		parent.activity.onClickDelete();
	}
}
