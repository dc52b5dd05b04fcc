/*
 * Click listener that holds a TitleBar, but its onClick does nothing.
 */
package com.ralbedor.ui;

import android.view.View;

class TitleBarClickListener implements View.OnClickListener {
    final TitleBar titleBar;

    TitleBarClickListener(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View view) {
    }
}
