package com.ralbedor.util.cache;

import com.ralbedor.util.StorageUtil;

/**
 * 网络图片在本地缓存目录中的文件位置
 */
public class CacheManager {

	private static CacheManager instance = new CacheManager();

	public static CacheManager getInstance() {
		return instance;
	}

	/** 地址对应的缓存文件：缓存目录下以地址的散列值为名 */
	public String getCachePath(String url) {
		// The file name is the URL's hashCode in hex, with negatives printed unsigned. For
		// example, a hash of -1 gives "ffffffff".
		return StorageUtil.getCacheDir() + "/" + Integer.toHexString(url.hashCode());
	}
}
