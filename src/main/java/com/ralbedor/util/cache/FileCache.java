package com.ralbedor.util.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本地缓存文件的读写
 */
public class FileCache {

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	/** 把流的内容写入文件，写完关闭流 */
	public static void save(String path, InputStream in) throws IOException {
		File file = new File(path);
		// A bare file name has no parent directory, hence the null check.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			// Both streams are closed even when a read or write fails. The caller's stream is
			// closed here, so the caller must not reuse it.
			out.close();
			in.close();
		}
	}

	public static InputStream open(String path) throws IOException {
		return new FileInputStream(path);
	}
}
