/*
 * Attached to the search field's clicks by LocationActivity; it reveals the cancel control when it
 * is GONE and leaves any other visibility unchanged.
 */
package com.ralbedor.map;

import android.view.View;

class CancelShowClickListener implements View.OnClickListener {
    CancelShowClickListener(LocationActivity locationActivity) {
        activity = locationActivity;
    }

    final LocationActivity activity;
    @Override
    public void onClick(View view) {
        if ( View.GONE == activity.cancelLayout.getVisibility()) {
            activity.cancelLayout.setVisibility(View.VISIBLE);
        }
    }
}
