/*
 * Handles the location screen's back button by hiding the soft keyboard first and then running the
 * activity's normal back navigation.
 */
package com.ralbedor.map;

import android.view.View;

class BackButtonClickListener implements  View.OnClickListener{

    BackButtonClickListener(LocationActivity locationActivity) {
        activity = locationActivity;
    }

    final LocationActivity activity;

    @Override
    public void onClick(View view) {
        activity.hideKeyboard();
        activity.onBackPressed();
    }
}
