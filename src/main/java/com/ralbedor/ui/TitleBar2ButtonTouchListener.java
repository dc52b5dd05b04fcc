/*
 * Gives the title bar's go button press feedback: its background dims to alpha 180 of 255 on touch
 * down and returns to full opacity on up, and a missing background is skipped.
 */
package com.ralbedor.ui;

import android.view.MotionEvent;
import android.view.View;

class TitleBar2ButtonTouchListener implements View.OnTouchListener {
    final TitleBar2 titleBar2;

    TitleBar2ButtonTouchListener(TitleBar2 titleBar2) {
        this.titleBar2 = titleBar2;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (this.titleBar2.go.getBackground() != null)
                    this.titleBar2.go.getBackground().setAlpha(180);
                break;
            case MotionEvent.ACTION_UP:
                if (this.titleBar2.go.getBackground() != null)
                    this.titleBar2.go.getBackground().setAlpha(255);
                break;
            default:
                break;
        }
        // Returning false lets the button's own click handling still run.
        return false;
    }
}
