/*
 * Opens the location search input when the search text field is clicked, by delegating to
 * showSearchInput.
 */
package com.ralbedor.map;

import android.view.View;

class EditTextClickListener  implements View.OnClickListener{
    final LocationActivity activity;

    EditTextClickListener(LocationActivity locationActivity) {
        this.activity = locationActivity;
    }

    @Override
    public void onClick(View view) {
        activity.showSearchInput();
    }
}
