/*
 * Click handler that asks the input method service to show the soft keyboard for the feedback
 * field; flag 2 is InputMethodManager.SHOW_FORCED.
 */
package com.ralbedor.group.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FeedbackFocusClickListener implements View.OnClickListener {
	final SettingFeedbackActivity activity;

	FeedbackFocusClickListener(SettingFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.feedbackEdit, 2);
	}

}
