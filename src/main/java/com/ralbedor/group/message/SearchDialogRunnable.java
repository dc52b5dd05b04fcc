/*
 * Creates a TimeoutProgressDialog on the owner's activity with a querying message and stores it in
 * the owner's loadingDialog, so later owner code can dismiss it. It then shows the dialog and
 * hides the soft keyboard for the search input's window.
 */
package com.ralbedor.group.message;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.ralbedor.group.ui.TimeoutProgressDialog;

class SearchDialogRunnable implements Runnable {
	final SearchFriendGroupFragment owner;
	
	SearchDialogRunnable(SearchFriendGroupFragment owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		// 显示等待框
		owner.loadingDialog=new TimeoutProgressDialog(owner.activity);
		owner.loadingDialog.setMessage("正在查询");
		owner.loadingDialog.show();
		((InputMethodManager) owner.getService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(owner.searchInput.getApplicationWindowToken(), 0);
	}
}
