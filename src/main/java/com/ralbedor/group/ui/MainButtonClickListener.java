package com.ralbedor.group.ui;

import android.view.View;

/**
 * Opens or closes the three buttons: they slide out of the main button and fade in, or slide back
 * and fade out while the main button turns back.
 */
class MainButtonClickListener implements View.OnClickListener {
    final MessageSendLayout layout;

    MainButtonClickListener(MessageSendLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (!layout.expanded) {
            // The buttons must be visible before their animations start, since closing leaves them
            // INVISIBLE.
            layout.button1.setVisibility(View.VISIBLE);
            layout.button2.setVisibility(View.VISIBLE);
            layout.button3.setVisibility(View.VISIBLE);
            layout.button1.startAnimation(layout.fadeInSetA);
            layout.button2.startAnimation(layout.fadeInSetB);
            layout.button3.startAnimation(layout.fadeInSetC);
            layout.mainButton.startAnimation(layout.rotateOpen);
            // expanded flips at once, so a second tap during the animation reverses it.
            layout.expanded = true;
        } else {
            layout.button1.startAnimation(layout.fadeOutSetA);
            layout.button2.startAnimation(layout.fadeOutSetB);
            layout.button3.startAnimation(layout.fadeOutSetC);
            // The buttons are hidden when this rotation ends (RotateAnimationListener).
            layout.mainButton.startAnimation(layout.rotateClose);
            // The buttons stay visible and clickable until rotateClose ends.
            layout.expanded = false;
        }
    }
}
