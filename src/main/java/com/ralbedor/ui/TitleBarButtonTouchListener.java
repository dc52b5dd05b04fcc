/*
 * Gives the TitleBar's go button press feedback: its background dims to alpha 180 of 255 on touch
 * down and returns to full opacity on up, and a missing background is skipped.
 */
package com.ralbedor.ui;

import android.view.MotionEvent;
import android.view.View;

class TitleBarButtonTouchListener implements View.OnTouchListener {
    final TitleBar titleBar;

    TitleBarButtonTouchListener(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (this.titleBar.go.getBackground() != null)
                    this.titleBar.go.getBackground().setAlpha(180);
                break;
            case MotionEvent.ACTION_UP:
                if (this.titleBar.go.getBackground() != null)
                    this.titleBar.go.getBackground().setAlpha(255);
                break;
            default:
                break;
        }
        // Returning false lets the button's own click handling still run.
        return false;
    }
}
