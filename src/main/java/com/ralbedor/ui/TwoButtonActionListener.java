/*
 * Callbacks that a TwoButtonPopupWindow forwards its action button's click and its cancel click
 * to.
 */
package com.ralbedor.ui;

import android.view.View;

public interface TwoButtonActionListener {
    void onButton1Click(View view);

    void onCancel(View view);

}
