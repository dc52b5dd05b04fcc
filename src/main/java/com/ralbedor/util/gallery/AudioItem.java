/*
 * Holds one audio file's display name and path, both set once in the constructor; it is
 * Serializable so it can be put into intents or bundles.
 */
package com.ralbedor.util.gallery;

import java.io.Serializable;

/**
 * 一个音频文件：显示名和路径。
 */
public class AudioItem implements Serializable {

	private String name;

	private String path;

	public AudioItem(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
