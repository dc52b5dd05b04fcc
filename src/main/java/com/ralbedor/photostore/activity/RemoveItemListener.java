/*
 * Removes a tapped thumbnail from the selection strip and its path from selectedPaths, then lowers
 * the count and updates the confirm label.
 */
package com.ralbedor.photostore.activity;

import android.view.View;
import android.widget.ImageView;

class RemoveItemListener implements View.OnClickListener {
    final MandalaGalleryActivity activity;
    final ImageView imageView;

    RemoveItemListener(MandalaGalleryActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        // The index is looked up at tap time because earlier removals shift the views; e.g. slot 1
        // copies slots 2–8 into 1–7, and slot 8 keeps its old value.
        int slot = activity.selectedLayout.indexOfChild(imageView);
        activity.selectedLayout.removeView(imageView);
        // The later paths move up one slot, so the paths stay in line with the strip.
        System.arraycopy(activity.selectedPaths, slot + 1, activity.selectedPaths, slot,
                activity.selectedPaths.length - slot - 1);
        activity.selectedCount--;
        activity.confirmButton.setText("完成" + "(" + activity.selectedCount + "/9)");
    }
}
