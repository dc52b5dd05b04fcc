/*
 * Places a drawable in a second MyScrollImageView exactly as ScrollImageLayoutListener does. It
 * sets the FrameLayout size to the given width and height, the left margin to x, and the
 * drawable's width and height as right and bottom margins, then makes the view visible.
 */
package com.ralbedor.group.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.ralbedor.group.activity.BoundsCallback;

class ScrollImageLayoutListenerB implements BoundsCallback {

    final MyScrollImageView imageView;

    ScrollImageLayoutListenerB(MyScrollImageView imageView) {
        this.imageView = imageView;
    }


    @Override
    public void setDrawableBounds(int absoluteLayoutWidth, int absoluteLayoutHeight, int x, int y, int drawableWidth, int drawableHeight, Drawable d) {
        imageView.setImageDrawable(d);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        params.width = absoluteLayoutWidth;
        params.height = absoluteLayoutHeight;
        params.leftMargin = x;
        // Shifted up 10 pixels; for example, y = 200 gives a top margin of 190.
        params.topMargin = y - 10;
        params.rightMargin = drawableWidth;
        params.bottomMargin = drawableHeight;
        imageView.setLayoutParams(params);
        imageView.setVisibility(View.VISIBLE);
    }
}
