/*
 * Holds one media folder: its name, cover image path and list of MediaInfo entries.
 */
package com.ralbedor.photostore;

import java.util.ArrayList;
import java.util.List;

public class ImageBucket {
    public int imageCount = 0;
    public String bucketName;
    public String coverPath;
    public List images = new ArrayList();
}
