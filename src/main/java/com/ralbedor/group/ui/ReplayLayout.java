/*
 * Infers the soft keyboard from layout resizes: when this view loses height, it stores the loss as
 * the keyboard height in static ActivityUtil fields and flags the keyboard as shown, and any other
 * resize flags it hidden.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralbedor.util.ActivityUtil;

public class ReplayLayout extends RelativeLayout {
    public ReplayLayout(Context context) {
        super(context);
    }

    public ReplayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplayLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Overwritten on every shrink, e.g. 1800 to 1100 px records 700.
        if (oldh > h) {
            ActivityUtil.keyboardHeight = oldh - h;
        }
        if (oldh > h) {
            ActivityUtil.keyboardShown = true;
        } else {
            ActivityUtil.keyboardShown = false;
        }
    }

}
