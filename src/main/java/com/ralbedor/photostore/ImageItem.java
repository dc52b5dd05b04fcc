/*
 * Pairs a MediaInfo with its index in the activity's current media list.
 */
package com.ralbedor.photostore;

import com.ralbedor.photostore.activity.MediaInfo;

public class ImageItem {
    public MediaInfo info;
    public int position;
}
