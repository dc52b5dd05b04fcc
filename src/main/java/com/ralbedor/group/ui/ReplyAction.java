/*
 * Callback that opens a reply.
 */
package com.ralbedor.group.ui;

/**
 * 回复回调：点击MyCopEditext中的消息内容时打开回复。
 */
public interface ReplyAction {
    void onReply();
}
