/*
 * Background thread that holds back a card snapshot until it can be taken. With waitForImage set,
 * it polls the card's logo ImageView until it has a drawable, sleeping 1 ms between at most 300
 * checks and returning early if the activity is finishing; otherwise it sleeps 10 ms once. It then
 * posts an ImageDisplayRunnable to the card view, which reads the fields kept here.
 */
package com.ralbedor.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbedor.model.ChatMessage;
import com.ralbedor.ui.SettingMyCardItem;

class ImageWaitThread extends Thread {
	final MessageAdapter2 adapter;
	final boolean waitForImage;
	final SettingMyCardItem cardItem;
	final LinearLayout cardLayout;
	final TextView cardText;
	final ChatMessage message;
	private int waitCount = 0;

	ImageWaitThread(MessageAdapter2 adapter, boolean waitForImage, SettingMyCardItem card, LinearLayout cardLinear, TextView cardText, ChatMessage message) {
		this.adapter = adapter;
		this.waitForImage = waitForImage;
		this.cardItem = card;
		this.cardLayout = cardLinear;
		this.cardText = cardText;
		this.message = message;
	}

	@Override
	public void run() {
		if (waitForImage) {
			while (true) {
				if (cardItem.getTemLogo().getDrawable() == null) {
					if (adapter.activity.isFinishing())
						return;
					// 最多等待300次
					if (waitCount < 300) {
						++waitCount;

						try {
							sleep(1);
						} catch (InterruptedException e) {
						}
					} else
						break;
				} else
					break;
			}
		} else
			try {
				sleep(10);
			} catch (InterruptedException e) {
			}

		cardItem.post(new ImageDisplayRunnable(this));
	}
}
