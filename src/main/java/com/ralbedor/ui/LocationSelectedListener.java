/*
 * Callback for the location chosen in a LocationSelectorPopup.
 */
package com.ralbedor.ui;

import android.view.View;

public interface LocationSelectedListener {

    public void onLocationSelected(View view, String location);
}
