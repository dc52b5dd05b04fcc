/*
 * Tracks the soft keyboard through this frame's resizes and writes to shared ActivityUtil fields:
 * any loss of height marks it shown, and any other resize marks it hidden.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralbedor.util.ActivityUtil;

/**
 * 解决键盘弹起时候的遮挡问题
 */
public class ThemeFrameLayout extends FrameLayout {

    public ThemeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first shrink is recorded, while the stored height is still 0; later shrinks
        // keep that value.
        if (ActivityUtil.keyboardHeight == 0 && oldh > h) {
            ActivityUtil.keyboardHeight = oldh - h;
        }
        if (oldh > h) {
            ActivityUtil.keyboardShown = true;
        } else {
            ActivityUtil.keyboardShown = false;
        }

    }
}
