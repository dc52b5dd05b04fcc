package com.ralbedor.group.ui.messageLayout;

import com.ralbedor.model.UserProfile;

/**
 * 消息选择监听器
 *
 */
public interface MessageSelectListener {
    /**
     * 消息已经被选择,即将显示
     */
    public void onMessageSelected(UserProfile groupMessage);
}
