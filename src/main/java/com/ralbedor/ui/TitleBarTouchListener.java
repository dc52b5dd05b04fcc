/*
 * Gives the TitleBar's back view press feedback: background alpha 180 on touch down and 255 on up.
 * The back view must have a background drawable whenever it is touched.
 */
package com.ralbedor.ui;

import android.view.MotionEvent;
import android.view.View;

class TitleBarTouchListener implements View.OnTouchListener {
    final TitleBar titleBar;

    TitleBarTouchListener(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.titleBar.back.getBackground().setAlpha(180);
                break;
            case MotionEvent.ACTION_UP:
                this.titleBar.back.getBackground().setAlpha(255);
                break;
            default:
                break;
        }
        // Returning false keeps the view's own click handling working.
        return false;
    }
}
