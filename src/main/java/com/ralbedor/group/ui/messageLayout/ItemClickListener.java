/*
 * Forwards a tapped grid cell's position to the owning PictureMessageLayout's openGallery; the row
 * id is not used.
 */
package com.ralbedor.group.ui.messageLayout;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final PictureMessageLayout owner;

    ItemClickListener(PictureMessageLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        owner.openGallery(position);
    }
}
