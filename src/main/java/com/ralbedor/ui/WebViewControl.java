/*
 * A horizontal bar of three text buttons, back, refresh and forward, built entirely in code. No
 * click handling is set here; callers take the buttons through the getters and attach their own.
 */
package com.ralbedor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 网页浏览的底部控制条：后退、刷新、前进。
 */
public class WebViewControl extends LinearLayout {

    private Button back;

    private Button refresh;

    private Button go;

    public WebViewControl(Context context) {
        super(context);
        init(context);
    }

    public WebViewControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        back = new Button(context);
        back.setText("后退");
        refresh = new Button(context);
        refresh.setText("刷新");
        go = new Button(context);
        go.setText("前进");
        // 三个按钮平分宽度
        addView(back, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(refresh, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(go, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public Button getBack() {
        return back;
    }

    public Button getGO() {
        return go;
    }

    public Button getRefresh() {
        return refresh;
    }
}
