package com.ralbedor.util.cache;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * 内存中的位图缓存（按地址），界面暂停时清空
 */
public class ImageCache {

	private static ImageCache instance = new ImageCache();
	private final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	public static ImageCache getInstance() {
		return instance;
	}

	/**
	 * The synchronized methods let loader threads and the UI thread share the map.
	 */
	public synchronized Bitmap get(String key) {
		return bitmaps.get(key);
	}

	public synchronized void put(String key, Bitmap bitmap) {
		// Nulls are never stored, so a null from get always means a miss.
		if (bitmap != null) {
			bitmaps.put(key, bitmap);
		}
	}

	public synchronized void clear() {
		bitmaps.clear();
	}
}
