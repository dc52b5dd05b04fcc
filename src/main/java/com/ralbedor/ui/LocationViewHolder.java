/*
 * Row cache for LocationListAdapter. It is stored as the row's tag so getView can skip
 * findViewById.
 */
package com.ralbedor.ui;

import android.widget.TextView;

class LocationViewHolder {

    TextView locationText;

    final LocationSelectorPopup popup;

    LocationViewHolder(LocationSelectorPopup popup){
        this.popup = popup;
    }
}
