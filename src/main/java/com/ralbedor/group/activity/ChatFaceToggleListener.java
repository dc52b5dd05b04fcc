/*
 * Switches the chat bar between the emoji panel and the soft keyboard when the emoji button is
 * clicked, and ignores clicks while the speak panel is shown. It first closes emojiPanel and
 * brings back a hidden text input in place of the record button, then picks the direction from
 * ActivityUtil.keyboardVisible.
 */
package com.ralbedor.group.activity;

import android.view.View;
import android.widget.Button;

import com.ralbedor.member.R;
import com.ralbedor.util.ActivityUtil;

class ChatFaceToggleListener implements View.OnClickListener {

	final PrivateMessageActivity activity;

	ChatFaceToggleListener(final PrivateMessageActivity activity) {
		this.activity = activity;
	}

	/**
	 * 聊天内容栏里面的表情按钮上的监听器. 1. 如果输入法可见，则隐藏输入法并显示表情板
	 * 2. 如果输入法不可见，则隐藏表情板，并显示输入法
	 */
	@Override
	public void onClick(final View view) {
		if (!activity.speakPanelShown) {
			if (activity.emojiPanel.getVisibility() == View.VISIBLE) {
				activity.emojiPanel.setVisibility(View.GONE);
			}
			// 当点击表情的时候，显示聊天输入窗口
			if (8 == activity.inputContainer.getVisibility()) {
				
				// 8 is View.GONE, so this restores text mode; the tag goes back to "voic" so the
				// voice button's next click switches to voice again.
				activity.inputContainer
						.setVisibility(View.VISIBLE);
				activity.recordButton.setVisibility(View.GONE);
				activity.voiceButton.setTag("voic");
				activity.voiceButton.setBackgroundResource(R.drawable.emoji_voice);
			}

			Button emojiButton = (Button) view;
			// The background shows the mode the next click leads to: the keyboard image while
			// emojis are up, the face image while typing.
			if (ActivityUtil.keyboardVisible) {
				emojiButton.setBackgroundResource(R.drawable.emoji_keyboard_bg);
				activity.showEmojiPanel();
				activity.hideSoftKeyboard();
			}else{
				emojiButton.setBackgroundResource(R.drawable.emoji_face);
				activity.hideEmojiPanel();
				activity.showKeyboard();
			}
		}
	}
}
