/*
 * Callbacks that a ThreeButtonPopupWindow forwards its two buttons' clicks and its cancel click
 * to.
 */
package com.ralbedor.ui;

import android.view.View;

public interface ThreeButtonActionListener {
    void onButton1Click(View view);

    void onButton2Click(View view);

    void onCancel(View view);

}
