/*
 * Clears the chosen location by closing the screen with result code 6, the same code a list pick
 * uses, but with empty location and latLonPoint extras.
 */
package com.ralbedor.map;

import android.content.Intent;
import android.view.View;

class ClearLocationClickListener implements View.OnClickListener {
    ClearLocationClickListener(LocationActivity locationActivity) {
        activity = locationActivity;
    }

    final LocationActivity activity;
    @Override
    public void onClick(View view) {
        Intent data = new Intent();
        data.putExtra("location", "");
        data.putExtra("latLonPoint", "");
        activity.setResult(6, data);
        activity.onBackPressed();
    }
}
