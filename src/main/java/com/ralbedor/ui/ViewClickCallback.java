/*
 * Single-method callback that receives the clicked View.
 */
package com.ralbedor.ui;

import android.view.View;

public interface ViewClickCallback {
    void onClick(View view);
}
