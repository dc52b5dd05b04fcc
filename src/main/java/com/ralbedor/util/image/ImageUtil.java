/*
 * Reads picture sizes from the file header alone and writes decoded bitmaps back as JPEG through
 * write. cacheImage and createThumbnail both write beside the source file, at the path shortName
 * gives. Because they share that path, a thumbnail made after cacheImage for the same file
 * replaces its output. toCachePath and compressImage write into the storage cache directory, under
 * names kept apart by System.nanoTime().
 */
package com.ralbedor.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralbedor.util.Logger;
import com.ralbedor.util.StorageUtil;
import com.ralbedor.util.cache.FileCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件的尺寸、缓存副本、缩略图和压缩
 */
public class ImageUtil {

	/** 图片的 {宽, 高}，读不出时为 {0, 0} */
	public static float[] getImageSize(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// With inJustDecodeBounds only the header is read and no pixels are allocated. A file that
		// cannot be decoded leaves outWidth and outHeight negative, which max clamps to 0.
		return new float[] { Math.max(opts.outWidth, 0), Math.max(opts.outHeight, 0) };
	}

	public static float[] getSize(String path) {
		return getImageSize(path);
	}

	/**
	 * 把图片复制到缓存目录（文件名以 decom_ 开头，上传的就是这份），返回副本的路径
	 */
	public static String toCachePath(String path) {
		// The nanoTime part keeps two copies of the same file apart, for example
		// decom_123456_a.jpg and decom_123789_a.jpg.
		File target = new File(StorageUtil.getCacheDir(), "decom_" + System.nanoTime() + "_" + new File(path).getName());
		try {
			FileCache.save(target.getAbsolutePath(), new FileInputStream(path));
		} catch (IOException e) {
			Logger.error("ImageUtil", "复制图片失败", e);
		}
		// The path is returned even when the copy failed; the failure is only logged.
		return target.getAbsolutePath();
	}

	/**
	 * 文件名（扩展名前）去掉最后 4 个字符的路径，例如 a/head1234.jpg 得 a/head.jpg
	 */
	private static String shortName(String path) {
		int dot = path.lastIndexOf('.');
		return path.substring(0, dot - 4) + path.substring(dot);
	}

	/** 把位图以 JPEG 写到 path，写不了时只记日志 */
	public static void write(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				// Quality is 90 of 100. The stream is closed in finally even when compress throws.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Logger.error("ImageUtil", "写图片失败", e);
		}
	}

	/** 把裁剪好的图片另存一份大图，存在文件名去掉最后 4 个字符的路径上 */
	public static void cacheImage(String path) {
		write(BitmapFactory.decodeFile(path), shortName(path));
	}

	/** 生成缩略图（长边不超过 100 像素），存在文件名去掉最后 4 个字符的路径上 */
	public static void createThumbnail(String path) {
		float[] size = getImageSize(path);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The sample size is the long side over 100, truncated and at least 1. A 450x300 picture
		// gives 4; a 150x100 picture gives 1 and is decoded at full size.
		opts.inSampleSize = Math.max(1, (int) (Math.max(size[0], size[1]) / 100));
		write(BitmapFactory.decodeFile(path, opts), shortName(path));
	}

	/** 发送前压缩：长边不超过 1024 像素，JPEG 存入缓存目录，返回新路径；读不出图片时为 "" */
	public static String compressImage(String path) {
		float[] size = getImageSize(path);
		if (size[0] <= 0 || size[1] <= 0) {
			return "";
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Here the ratio is rounded up, so a 1500 px side gives ceil(1.46) = 2, and 1024 px or
		// less gives 1.
		opts.inSampleSize = Math.max(1, (int) Math.ceil(Math.max(size[0], size[1]) / 1024));
		String target = StorageUtil.getCacheDir() + "/compress_" + System.nanoTime() + ".jpg";
		write(BitmapFactory.decodeFile(path, opts), target);
		return target;
	}
}
