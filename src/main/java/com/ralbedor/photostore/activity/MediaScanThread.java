package com.ralbedor.photostore.activity;

/**
 * Runs scanMedia off the main thread so the MediaStore query does not block the UI.
 */
class MediaScanThread extends Thread {
    final MandalaGalleryActivity activity;

    MediaScanThread(MandalaGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scanMedia();
    }
}
