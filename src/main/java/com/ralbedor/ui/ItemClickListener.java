/*
 * Passes each tapped item position, unchanged, to the owning ShareMenu's shareTo.
 */
package com.ralbedor.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final ShareMenu owner;

    ItemClickListener(ShareMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        owner.shareTo(i);
    }
}
