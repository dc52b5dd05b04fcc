package com.ralbedor.group.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the closing rotation ends the three buttons are hidden, so they no longer take clicks.
 */
class RotateAnimationListener implements Animation.AnimationListener {
    final MessageSendLayout layout;

    RotateAnimationListener(MessageSendLayout layout) {
        this.layout = layout;
    }

    /**
     * Only the end of the animation matters here.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE keeps the buttons' layout space.
        layout.button1.setVisibility(View.INVISIBLE);
        layout.button2.setVisibility(View.INVISIBLE);
        layout.button3.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
