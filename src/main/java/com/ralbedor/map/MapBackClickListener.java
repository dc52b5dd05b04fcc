/*
 * Closes the marker map screen when its back area is tapped, using the activity's normal back
 * handling.
 */
package com.ralbedor.map;

import android.view.View;

class MapBackClickListener implements View.OnClickListener {

    MapBackClickListener(MarkerActivity markerActivity) {
        this.activity = markerActivity;
    }

    final MarkerActivity activity;
    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
