package com.ralbedor.group.ui;

import android.view.View;

/**
 * Passes a click on button 3 to the layout's MessageSendListener, when one is set.
 */
class ThirdButtonClickListener implements View.OnClickListener {
    final MessageSendLayout layout;

    ThirdButtonClickListener(MessageSendLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.listener != null) {
            // With no listener set, the click is dropped.
            layout.listener.onThirdButtonClick(v);
        }
    }
}
