package com.ralbedor.group.ui;

import android.view.View;

/**
 * Passes a click on button 2 to the layout's MessageSendListener, when one is set.
 */
class SecondButtonClickListener implements View.OnClickListener {
    final MessageSendLayout layout;

    SecondButtonClickListener(MessageSendLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click is dropped.
        if (layout.listener != null) {
            layout.listener.onSecondButtonClick(v);
        }
    }
}
