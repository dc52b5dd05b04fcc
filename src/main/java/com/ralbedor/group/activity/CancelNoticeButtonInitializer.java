/*
 * Prepares a pressed view that must be a Button: it sets the button's label and attaches a
 * CancelNoticeClickListener, which reaches the ReplyActivity through this object's activity field.
 */
package com.ralbedor.group.activity;

import android.view.View;
import android.widget.Button;

import com.ralbedor.ui.ViewPressCallback;

class CancelNoticeButtonInitializer implements ViewPressCallback {
	final ReplyActivity activity;
	
	CancelNoticeButtonInitializer(ReplyActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPress(View viewContainingButton) {
		Button cancelButton = (Button) viewContainingButton;
		cancelButton.setText("取消通知");
		cancelButton.setOnClickListener(new CancelNoticeClickListener(this));	
	}
}
