/*
 * Background timer that sends an empty message 0 to InformationActivity's handler every 50 ms,
 * until the activity is finishing or the thread is interrupted.
 */
package com.ralbedor.activity;

/**
 * 图片动画的节拍：页面打开期间每 50 毫秒给 ImageCycleHandler 发一个消息
 */
final class ImageAnimationThread extends Thread {
	final InformationActivity activity;

	ImageAnimationThread(InformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (!activity.isFinishing()) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
			activity.handler.sendEmptyMessage(0);
		}
	}
}
