/*
 * Gives the title bar's back view press feedback: background alpha 180 on touch down and 255 on
 * up. The back view must have a background drawable whenever it is touched.
 */
package com.ralbedor.ui;

import android.view.MotionEvent;
import android.view.View;

class TitleBar2TouchListener implements View.OnTouchListener {
    final TitleBar2 titleBar2;

    TitleBar2TouchListener(TitleBar2 titleBar2) {
        this.titleBar2 = titleBar2;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.titleBar2.back.getBackground().setAlpha(180);
                break;
            case MotionEvent.ACTION_UP:
                this.titleBar2.back.getBackground().setAlpha(255);
                break;
            default:
                break;
        }
        // Returning false keeps the view's own click handling working.
        return false;
    }
}
