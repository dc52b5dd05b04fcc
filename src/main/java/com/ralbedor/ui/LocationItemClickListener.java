/*
 * Per-row click listener for LocationListAdapter. It reports the location at its bound position to
 * the popup's selectedListener and then closes the popup.
 */
package com.ralbedor.ui;

import android.view.View;

class LocationItemClickListener implements android.view.View.OnClickListener {

    final LocationListAdapter adapter;

    final int position;

    LocationItemClickListener(LocationListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // With no selectedListener the click still dismisses the popup, so the choice is lost.
        if(adapter.popup.selectedListener != null){
            // The position is fixed when getView binds the row, and the string is read from the
            // popup's locations list at click time.
            adapter.popup.selectedListener.onLocationSelected(view, (String)adapter.popup.locations.get(position));
        }
        adapter.popup.dismiss();
    }
}
