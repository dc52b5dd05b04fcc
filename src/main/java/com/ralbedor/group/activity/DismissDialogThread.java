/*
 * Background thread that waits two seconds and then cancels the activity's waitDialog, but only if
 * the dialog is still showing at that moment.
 */
package com.ralbedor.group.activity;

class DismissDialogThread extends Thread {
	final SettingMyAccountActivity activity;

	DismissDialogThread(SettingMyAccountActivity outer) {
		super();
		activity = outer;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(2000);
			if (activity.waitDialog.isShowing()) {
				activity.waitDialog.cancel();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
