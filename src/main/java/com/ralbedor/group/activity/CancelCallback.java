/*
 * Hook that DialogCancelListener runs on the main thread shortly after a dialog is cancelled.
 */
package com.ralbedor.group.activity;

public interface CancelCallback {

	public void onDismiss();

}
