/*
 * Labels a pressed Button as a delete action and attaches a DeleteClickListener, choosing the noun
 * from the topic's level.
 */
package com.ralbedor.group.activity;

import android.view.View;
import android.widget.Button;

import com.ralbedor.ui.ViewPressCallback;

class DeleteButtonInitializer implements ViewPressCallback {
	final ReplyActivity activity;

	DeleteButtonInitializer(ReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPress(View viewContainingButton) {
		Button deleteButton = (Button) viewContainingButton;
		String replacement;
		// Level 3 topics get 通知 and every other level gets 消息; the same word also ends the
		// confirmation dialog title.
		if (this.activity.topic.getLevel() == 3) {
			replacement = "通知";
		} else {
			replacement = "消息";
		}
		deleteButton.setText("删除" + replacement);
		deleteButton.setOnClickListener(new DeleteClickListener(this,replacement));
	}
}
