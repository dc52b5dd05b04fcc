/*
 * Implements BoundsCallback by placing the given drawable in its MyScrollImageView. The view's
 * FrameLayout params take the given width and height, left margin x, and the drawable's width and
 * height as right and bottom margins. The view is then made visible. The view must sit in a
 * FrameLayout, or the cast fails.
 */
package com.ralbedor.group.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.ralbedor.group.activity.BoundsCallback;

class ScrollImageLayoutListener implements BoundsCallback {
    final MyScrollImageView imageView;

    ScrollImageLayoutListener(MyScrollImageView imageView) {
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
