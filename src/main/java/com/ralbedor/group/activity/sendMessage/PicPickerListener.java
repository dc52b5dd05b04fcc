/*
 * Action-sheet handler for adding a picture. The first button opens the gallery screen with a
 * camera extra and the second opens it without one. Both use request code 1 so the activity can
 * read the result. Cancel does nothing.
 */
package com.ralbedor.group.activity.sendMessage;

import android.content.Intent;
import android.view.View;

import com.ralbedor.ui.ThreeButtonActionListener;
import com.ralbedor.util.gallery.GalleryFragmentActivity;

class PicPickerListener implements ThreeButtonActionListener {

    PicPickerListener(SendAudioPicActivity _activity) {
        this.activity = _activity;
    }

    final SendAudioPicActivity activity;

    @Override
    public void onButton1Click(View theButton) {
        Intent intent = new Intent(activity.context, GalleryFragmentActivity.class);
        // Both buttons send crop 2; only the first adds useCamera 99.
        intent.putExtra("crop", 2);
        intent.putExtra("useCamera", 99);
        activity.startActivityForResult(intent, 1);

    }

    @Override
    public void onButton2Click(View theButton) {
        Intent intent = new Intent(activity.context, GalleryFragmentActivity.class);
        intent.putExtra("crop", 2);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onCancel(View theButton) {

    }
}
