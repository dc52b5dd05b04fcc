/*
 * Switches the RecordVoiceActivity flipper to the tapped child's index, stopping flipping before
 * the switch and restarting it after. A tap on the page already shown does nothing.
 */
package com.ralbedor.group.activity;

import android.view.View;

class FlipperChildClickListener implements View.OnClickListener {
	final RecordVoiceActivity activity;
	final int childIndex;

	FlipperChildClickListener(RecordVoiceActivity activity, int childIndex){
		this.activity = activity;
		this.childIndex = childIndex;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.flipper.getDisplayedChild() != childIndex) {
			activity.flipper.stopFlipping();
			activity.flipper.setDisplayedChild(childIndex);
			activity.flipper.startFlipping();
		}
	}
	
}
