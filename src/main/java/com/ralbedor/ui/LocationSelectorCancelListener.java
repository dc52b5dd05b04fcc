/*
 * Click listener for the selector's cancel button. It only dismisses the LocationSelectorPopup.
 */
package com.ralbedor.ui;

import android.view.View;

class LocationSelectorCancelListener implements android.view.View.OnClickListener {
    final LocationSelectorPopup popup;
    LocationSelectorCancelListener(LocationSelectorPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
