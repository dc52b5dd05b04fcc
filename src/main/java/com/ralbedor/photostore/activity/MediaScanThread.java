package com.ralbedor.photostore.activity;

import android.os.Environment;

/**
 * Runs scanMedia off the main thread.
 */
class MediaScanThread extends Thread {
    final MandalaGalleryActivity activity;

    MediaScanThread(MandalaGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String path=Environment.getExternalStorageDirectory().getPath();
        activity.scanMedia();
    }
}
