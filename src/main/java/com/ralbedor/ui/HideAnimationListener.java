/*
 * Animation callback for a PrivateMessageMenu. When the animation ends, it hides the menu's
 * container view. The start and repeat callbacks do nothing.
 */
package com.ralbedor.ui;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener{

    final PrivateMessageMenu popup;

    HideAnimationListener(PrivateMessageMenu popup) {
        this.popup = popup;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hiding only at the end lets the animation play out on a visible view. GONE also removes
        // the container from layout.
        popup.container.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
