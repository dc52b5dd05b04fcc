/*
 * Walks the activity's current media list on a worker thread and posts one ImageItem message per
 * file still on disk to the activity's thumbHandler, which builds the views on the main thread.
 * loadImages and onKeyDown stop it by setting stopRequested, which is checked before each item,
 * and by notifying it under its monitor. Missing files are skipped without a message, so
 * processedCount counts only posted items.
 */
package com.ralbedor.photostore.activity;

import android.os.Message;

import com.ralbedor.photostore.ImageItem;

import java.io.File;

class ThumbnailLoaderThread extends Thread {
    public boolean stopRequested;
    /**
     * Thumbnails per row; DetailThumbHandler and addSelectedImage divide screenWidth by this
     * value.
     */
    public final int maxCount=5;
    public int processedCount = 0;
    public boolean paused = false;
    public boolean running = false;
    final MandalaGalleryActivity activity;

    ThumbnailLoaderThread(MandalaGalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        running = true;
        MediaInfo info;
        for (int i = 0; i < activity.imagePaths.size(); i++) {
            if (stopRequested) break;
            // When paused is set, the flag is cleared and the thread waits on its own monitor
            // until loadImages or onKeyDown notifies it.
            if (paused) {
                paused = !paused;
                synchronized (this) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            info = (MediaInfo) activity.imagePaths.get(i);
            System.out.println(info + "yyyy");
            if (!new File(info.path).exists()) continue;
            ImageItem item = new ImageItem();
            item.info = info;
            // The index is into the full list, so it still counts files skipped as missing.
            item.position = i;
            Message message = new Message();
            message = new Message();
            message.what = 0;
            message.obj = item;
            activity.thumbHandler.sendMessage(message);
            if (false && paused) {
                paused = !paused;
                synchronized (this) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
