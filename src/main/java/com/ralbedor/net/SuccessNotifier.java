/*
 * Posted to the UI thread by MediaPackingThread; passes the owning request's success flag to its
 * callback.
 */
package com.ralbedor.net;

class SuccessNotifier implements Runnable {
	final MediaPackingThread thread ;
	SuccessNotifier(MediaPackingThread thread) {
		this.thread = thread ;
	}
	@Override
	public void run() {
		thread.callback.onResult(thread.owner.success) ;
	}
}
