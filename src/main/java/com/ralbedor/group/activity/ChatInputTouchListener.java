/*
 * Brings up the soft keyboard when a finger lifts off the chat input. Before that it closes the
 * emoji layout and puts the window in resize mode.
 */
package com.ralbedor.group.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ralbedor.member.R;
import com.ralbedor.util.ActivityUtil;

class ChatInputTouchListener implements View.OnTouchListener {

	final PrivateMessageActivity activity;

	ChatInputTouchListener(final PrivateMessageActivity activity) {
		this.activity=activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// ret is returned on the early exits and consumes the touch; the forced-keyboard path and
		// every action other than ACTION_UP return false, so the input still gets the event.
		boolean ret = true;
		// 编辑框触摸时显示键盘.
		if (MotionEvent.ACTION_UP == event.getAction()) {
			if (activity.inputEnabled) {
				if (ActivityUtil.keyboardVisible) {
					// 如果输入法正在显示，则不适用强制弹出键盘的方法
					return ret;
				}
				// 如果用户输入没有被暂停
				if (activity.emojiLayout.getVisibility() == View.VISIBLE) {
					activity.emojiLayout.setVisibility(View.GONE);
					activity.emojiButton
							.setBackgroundResource(R.drawable.emoji_face);
				}
				WindowManager.LayoutParams params = activity.getWindow().getAttributes();
				params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
				activity.getWindow().setAttributes(params);
				activity.chatInput.setFocusable(true);
				activity.chatInput.setFocusableInTouchMode(true);
				activity.chatInput.requestFocus();
				// toggleSoftInput flips the keyboard state, and it is reached only when
				// keyboardVisible is false, so here it opens the keyboard.
				activity.inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				// 如果用户输入已被暂停
				return ret;
			}
		}
		return false;
	}
}
