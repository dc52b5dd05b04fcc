/*
 * Full-size popup holding a single text hint on a dimmed background. Clicking the hint runs
 * FristUsePopupDismissListener with this popup, and show places the popup below the given title
 * bar view.
 */
package com.ralbedor.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 第一次使用时的提示层，盖在标题栏下方，点击任意处关闭。
 */
public class FristUsePopupWindow extends PopupWindow {

    public FristUsePopupWindow(Context context) {
        super(context);
        TextView hintView = new TextView(context);
        hintView.setText("点击右上角按钮发布消息");
        hintView.setTextColor(Color.WHITE);
        hintView.setTextSize(16);
        hintView.setGravity(Gravity.TOP | Gravity.RIGHT);
        // Padding is in pixels, not dp.
        hintView.setPadding(20, 20, 20, 20);
        // 半透明黑色背景
        hintView.setBackgroundColor(0xB0000000);
        hintView.setOnClickListener(new FristUsePopupDismissListener(this));
        setContentView(hintView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes input while it is shown.
        setFocusable(true);
    }

    /** 在标题栏下方显示 */
    public void show(View titleBar) {
        showAsDropDown(titleBar);
    }
}
