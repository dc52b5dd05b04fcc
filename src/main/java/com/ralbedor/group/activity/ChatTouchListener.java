/*
 * On each touch-down in the chat area, closes whichever input surface is open and resets the emoji
 * button image. A touch above the input bar's container takes one step: hide the keyboard, else
 * hide the emoji layout, else restore the input mode when emojiPanel is showing.
 */
package com.ralbedor.group.activity;

import android.view.MotionEvent;
import android.view.View;

import com.ralbedor.member.R;
import com.ralbedor.util.ActivityUtil;

/**
 * 聊天栏上事件监听器.
 */
class ChatTouchListener implements View.OnTouchListener {

    final PrivateMessageActivity activity;

    ChatTouchListener(final PrivateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // The touch y is relative to the touched view, while location[1] is the container's
            // top in window coordinates.
            final View itemView = (View) activity.voiceButton.getParent();
            final int y = (int) event.getY();
            final int[] location = new int[2];
            itemView.getLocationInWindow(location);
            if(y < location[1]) {
                if(ActivityUtil.keyboardVisible) {
                    activity.hideSoftKeyboard();
                } else if(activity.emojiLayout.getVisibility() == View.VISIBLE) {
                    activity.hideEmojiPanel();
                } else if(activity.emojiPanel.getVisibility() == View.VISIBLE) {
                    activity.restoreInputMode();
                }
            }
            activity.hideSoftKeyboard();
            activity.emojiButton.setBackgroundResource(R.drawable.emoji_keyboard_bg);
        }
        // Returns false so the touched view still handles the gesture itself.
        return false;
    }
}
