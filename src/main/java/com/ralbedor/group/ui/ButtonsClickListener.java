/*
 * Callback that reports which button of MyImageView was tapped.
 */
package com.ralbedor.group.ui;

import android.view.View;

/**
 * MyImageView上按钮的点击：index为从上往下第几个按钮(从0开始)。
 */
public interface ButtonsClickListener {
    void onButtonClick(View view, int index);
}
