/*
 * Three-button sheet listener whose two action buttons do the same thing: when mediaHelper exists
 * and reports state 1, the progress bar is shown and AppManager plays the voice through it. Cancel
 * takes no action.
 */
package com.ralbedor.group.activity.sendMessage;

import android.view.View;

import com.ralbedor.ui.ThreeButtonActionListener;

class SendMessageActionListener implements ThreeButtonActionListener {
	final ImageSelectAdapter owner;
	final SendMessageActivity2 activity;

	SendMessageActionListener(ImageSelectAdapter owner,
			SendMessageActivity2 activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onButton1Click(View view) {
		if (this.owner.activity.mediaHelper != null) {
			// Any other state, or a null helper, ignores the tap.
			if (this.owner.activity.mediaHelper.getState() == 1) {
				owner.activity.progressBar.setVisibility(View.VISIBLE);
				com.ralbedor.util.AppManager.getInstance().playVoice(
						this.owner.activity.mediaHelper, "");
			}
		}
	}

	@Override
	public void onButton2Click(View view) {
		if (this.owner.activity.mediaHelper != null) {
			if (this.owner.activity.mediaHelper.getState() == 1) {
				owner.activity.progressBar.setVisibility(View.VISIBLE);
				com.ralbedor.util.AppManager.getInstance().playVoice(
						this.owner.activity.mediaHelper, "");
			}
		}
	}

	@Override
	public void onCancel(View view) {

	}

}
