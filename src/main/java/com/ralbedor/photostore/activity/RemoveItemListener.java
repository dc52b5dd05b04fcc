package com.ralbedor.photostore.activity;

import android.view.View;
import android.widget.ImageView;

/**
 * Removes one thumbnail from the strip and lowers the count.
 */
class RemoveItemListener implements View.OnClickListener {
    final MandalaGalleryActivity activity;
    final ImageView imageView;

    RemoveItemListener(MandalaGalleryActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        activity.selectedLayout.removeView(imageView);
        // The path stays in its selectedPaths slot, so later slots no longer line up with the
        // strip.
        activity.selectedCount--;
        activity.confirmButton.setText("完成" + "(" + activity.selectedCount + "/9)");
    }
}
