/*
 * Single-method callback that receives the pressed View.
 */
package com.ralbedor.ui;

import android.view.View;

public interface ViewPressCallback {
    void onPress(View view);
}
