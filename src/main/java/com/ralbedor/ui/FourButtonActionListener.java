/*
 * Callbacks that a FourButtonPopupWindow forwards its three buttons' clicks and its cancel click
 * to.
 */
package com.ralbedor.ui;

import android.view.View;

public interface FourButtonActionListener {

    void onCancel(View view);

    void onButton3Click(View view);

    void onButton2Click(View view);

    void onButton1Click(View view);
}
