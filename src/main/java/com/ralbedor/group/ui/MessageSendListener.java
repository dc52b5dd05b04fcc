/*
 * Receives clicks on the three buttons of MessageSendLayout.
 */
package com.ralbedor.group.ui;

import android.view.View;

/**
 * MessageSendLayout展开后三个按钮的点击回调。
 */
public interface MessageSendListener {
    void onFirstButtonClick(View view);

    void onSecondButtonClick(View view);

    void onThirdButtonClick(View view);
}
