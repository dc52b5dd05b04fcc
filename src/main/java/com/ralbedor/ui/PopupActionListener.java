package com.ralbedor.ui;

import android.view.View;

/**
 * Callbacks for FiveButtonPopupWindow's four rows and its cancel button.
 */
public interface PopupActionListener {
    /**
     * Each method receives the clicked view, and the popup is dismissed afterwards.
     */
    void onBtn1(View view);

    void onBtn2(View view);

    void onBtn3(View view);

    void onBtn4(View view);

    void onCancel(View view);
}
