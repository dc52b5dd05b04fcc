/*
 * Toggles the chat bar between voice recording and text entry each time the voice button is
 * clicked, and does nothing while the speak panel is shown. The button's tag holds the mode:
 * "voic" means text entry is showing and a click swaps in the record button, and "key" means the
 * record button is showing and a click returns to the text input with the keyboard.
 * ChatFaceToggleListener also resets the tag to "voic" when it restores text mode.
 */
package com.ralbedor.group.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.ralbedor.member.R;
import com.ralbedor.util.ActivityUtil;

class ChatVoiceToggleListener implements View.OnClickListener {

	final PrivateMessageActivity activity;

	ChatVoiceToggleListener(final PrivateMessageActivity activity) {
		this.activity = activity;
	}

	/**
	 * 点击语音按钮设置聊天输入框和语音按钮中的一个为可见另一个为不可见
	 */
	@Override
	public void onClick(final View v) {
		if (!activity.speakPanelShown) {
			if (activity.emojiPanel.getVisibility() == View.VISIBLE) {
				activity.emojiPanel.setVisibility(View.GONE);
			}
			// The branch runs only when the mode is already SOFT_INPUT_ADJUST_RESIZE, so it assigns
			// the mode it already has.
			if (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE == activity.getWindow()
					.getAttributes().softInputMode) {
				WindowManager.LayoutParams params = activity.getWindow()
						.getAttributes();
				params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
				activity.getWindow().setAttributes(params);
			}
			// The tag must be set before the first click, because a null tag fails at toString;
			// any value other than the two known tags leaves the bar unchanged.
			String voiceVlaue = ((String) v.getTag()).toString();
			if ("voic".equals(voiceVlaue)) {
				v.setTag("key");
				if (ActivityUtil.keyboardVisible) {
					activity.hideSoftKeyboard();
				}
				if (activity.emojiLayout.getVisibility() == View.VISIBLE) {
					activity.emojiLayout.setVisibility(View.GONE);
				}
				activity.recordButton.setVisibility(View.VISIBLE);
				activity.inputContainer.setVisibility(View.GONE);
				((Button) v)
						.setBackgroundResource(R.drawable.emoji_keyboard_bg);
			} else if ("key".equals(voiceVlaue)) {
				v.setTag("voic");
				((Button) v).setBackgroundResource(R.drawable.emoji_voice);
				activity.recordButton.setVisibility(View.GONE);
				activity.inputContainer.setVisibility(View.VISIBLE);
				// The input is made focusable and given focus before showKeyboard, so the keyboard
				// opens for chatInput.
				activity.chatInput.setFocusable(true);
				activity.chatInput.setFocusableInTouchMode(true);
				activity.chatInput.requestFocus();
				activity.showKeyboard();
			}
		}
	}
}
