/*
 * A click listener that only dismisses the FristUsePopupWindow it was given.
 */
package com.ralbedor.ui;

import android.view.View;

class FristUsePopupDismissListener implements android.view.View.OnClickListener {
    final FristUsePopupWindow popup;

    FristUsePopupDismissListener(FristUsePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
    }

}
