/*
 * Closes the marker map screen when the title bar back button is tapped, through the activity's
 * back handling.
 */
package com.ralbedor.map;

import android.view.View;

class MarkerBackClickListener implements View.OnClickListener {

    MarkerBackClickListener(MarkerActivity markerActivity) {
        this.activity = markerActivity;
    }

    final MarkerActivity activity;
    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
