package com.ralbedor.group.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * The image is a column of square buttons, each as tall as the image is wide; a touch released
 * on one of them reports its index to the view's ButtonsClickListener.
 */
class ImageTouchListener implements View.OnTouchListener {
    final MyImageView imageView;

    ImageTouchListener(MyImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && imageView.buttonsClickListener != null
                && imageView.imageWidth > 0) {
            // For example, width 100 and y 250 give index 2, the third button.
            int index = (int) (event.getY() / imageView.imageWidth);
            imageView.buttonsClickListener.onButtonClick(v, index);
        }
        // Every event is consumed; returning true on ACTION_DOWN is what lets ACTION_UP reach this
        // listener.
        return true;
    }
}
