/*
 * Single-method callback; each ShareType constant can hold one, set through setCallback.
 */
package com.ralbedor.ui;

public interface Callback {
    void onAction();
}
