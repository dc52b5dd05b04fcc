package com.ralbedor.group.activity;

/**
 * Runs on the UI thread: it gives the adapter the contacts and refreshes it, shows the local
 * contacts, and closes the wait dialog if one exists.
 */
class SearchUpdateRunnable implements Runnable {

	final SearchThread thread;

	SearchUpdateRunnable(SearchThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.activity.contactAdapter.setData(thread.activity.contacts);
		thread.activity.contactAdapter.notifyDataSetChanged();
		// 绑定到列表中
		thread.activity.showContacts(thread.activity.localContacts);
		thread.activity.searchList.invalidate();
		if (thread.activity.waitDialog != null) {
			thread.activity.waitDialog.dismiss();
		}
	}

}
