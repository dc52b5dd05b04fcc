/*
 * Switches the location screen into search mode when the search box area is tapped, via
 * showSearchInput.
 */
package com.ralbedor.map;

import android.view.View;

class SearchBoxClickListener implements View.OnClickListener {
    SearchBoxClickListener(LocationActivity locationActivity) {
        activity = locationActivity;
    }

    final LocationActivity activity;
    @Override
    public void onClick(View view) {
        activity.showSearchInput();
    }
}
