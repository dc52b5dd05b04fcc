package com.ralbedor.util;

import android.os.Environment;

import java.io.File;

/**
 * 程序在外部存储上的目录：根目录 mandala，下有 record、image、video、cache。
 * 取目录时不存在就建好。
 */
public class StorageUtil {

	private static String dir(String sub) {
		// A null sub selects the mandala root itself.
		File file = new File(Environment.getExternalStorageDirectory(), sub == null ? "mandala" : "mandala/" + sub);
		if (!file.exists()) {
			file.mkdirs();
		}
		// The path is returned even if mkdirs failed, so callers may get a directory that does not
		// exist.
		return file.getAbsolutePath();
	}

	/** 根目录 */
	public static String getRootDir() {
		return dir(null);
	}

	/**
	 * This and the getters below all return the same root directory.
	 */
	public static String getRootPath() {
		return getRootDir();
	}

	public static String getStorageDir() {
		return getRootDir();
	}

	public static String getStoragePath() {
		return getRootDir();
	}

	public static String getExternalDir() {
		return getRootDir();
	}

	/** 录音 */
	public static String getRecordDir() {
		return dir("record");
	}

	/** 图片 */
	public static String getImageDir() {
		return dir("image");
	}

	/** 视频 */
	public static String getVideoDir() {
		return dir("video");
	}

	/** 缓存 */
	public static String getCacheDir() {
		return dir("cache");
	}

	/**
	 * This is the same as getCacheDir.
	 */
	public static String getCacheDirPath() {
		return getCacheDir();
	}
}
