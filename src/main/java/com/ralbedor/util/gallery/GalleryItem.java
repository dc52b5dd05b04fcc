/*
 * Serializable value for one picked image: its folder name, media id and path, plus an optional
 * thumbnail path that ImageGridAdapter prefers for grid cells when it is set.
 */
package com.ralbedor.util.gallery;

import java.io.Serializable;

/**
 * 相册中的一张图片：所在目录名、媒体库id、路径和缩略图路径。
 */
public class GalleryItem implements Serializable {

	public String dirName;

	public long id;

	public String path;

	public String thumbnailPath;

	public GalleryItem(String dirName, long id, String path) {
		this.dirName = dirName;
		this.id = id;
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
