/*
 * Closes the image screen on a tap by calling the host activity's onBackPressed, and does nothing
 * while no activity has been set.
 */
package com.ralbedor.ui;

import android.view.View;

import com.ralbedor.util.Logger;

class ImageClickListener implements View.OnClickListener {
    final ImageViewer owner;

    ImageClickListener(ImageViewer owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.activity != null) {
            Logger.debug(owner.tag, "点击了");
            owner.activity.onBackPressed();
        }
    }
}
