package com.ralbedor.group.activity;

import android.os.Message;

/**
 * Posts a what == 1 message to countdownHandler about once a second until cancelled is set.
 */
public class CountdownThread extends Thread {
	final SettingInputValidateRandomActivity activity;
	public boolean cancelled = false;

	public CountdownThread(SettingInputValidateRandomActivity outer) {
		super();
		activity = outer;
	}

	@Override
	public void run() {

		while (true) {
			try {
				Thread.sleep(1000);
				Message msg = new Message();
				msg.what = 1;
				// The flag is checked after each sleep, so once it is set the thread exits at its
				// next wake-up without posting.
				if (cancelled) {
					return;
				}
				activity.countdownHandler.sendMessage(msg);
			} catch (Exception e) {
			}

		}
	}

}
