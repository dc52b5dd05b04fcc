package com.ralbedor.group.activity;

/**
 * Parses and marks contacts off the UI thread, then posts the adapter's new data and the view
 * refresh back to the UI thread.
 */
class SearchThread extends Thread {

	final AddressBookActivity activity;

	SearchThread(AddressBookActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// 创建、解析通讯录
		activity.parseContactList(activity.request.getJson());
		activity.markRegisteredContacts();
		// 显示
		activity.runOnUiThread(new SearchUpdateRunnable(this));
	}
}
