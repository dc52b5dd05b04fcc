/*
 * Hides its owning GroupMessageFragment's soft keyboard whenever a message arrives; the fragment's
 * back button posts one after a delay.
 */
package com.ralbedor.group.message;

import android.os.Handler;
import android.os.Message;

class HideKeyboardHandler extends Handler {
    final GroupMessageFragment owner;

    HideKeyboardHandler(GroupMessageFragment groupMessageFragment) {
        this.owner = groupMessageFragment;
    }

    public void handleMessage(Message msg) {
        this.owner.hideSoftKeyboard();
    }

}
