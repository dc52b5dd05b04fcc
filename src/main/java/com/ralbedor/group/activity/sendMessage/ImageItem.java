/*
 * Entry for the picture grid. Type 1 items carry a drawable resource id and other types carry a
 * file path. Whichever field the chosen constructor skips stays at its default, 0 or null.
 */
package com.ralbedor.group.activity.sendMessage;

class ImageItem {

    public ImageItem(SendAudioPicActivity _activity, int type, int resId) {
        this.activity = _activity;
        this.type = type;
        this.resId = resId;
    }

    public ImageItem(SendAudioPicActivity _activity, int type, String path) {
        this.activity = _activity;
        this.type = type;
        this.path = path;
    }

    final SendAudioPicActivity activity;
    private int type;
    private int resId;
    private String path;

    int getType() {
        return type;
    }

    int getResId() {
        return resId;
    }

    String getPath() {
        return path;
    }
}
