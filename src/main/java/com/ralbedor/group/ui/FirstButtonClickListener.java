package com.ralbedor.group.ui;

import android.view.View;

/**
 * Passes a click on button 1 to the layout's MessageSendListener, when one is set.
 */
class FirstButtonClickListener implements View.OnClickListener {
    final MessageSendLayout layout;

    FirstButtonClickListener(MessageSendLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click is dropped.
        if (layout.listener != null) {
            layout.listener.onFirstButtonClick(v);
        }
    }
}
