package com.ralbedor.util.code;

import android.graphics.Bitmap;

import com.ralbedor.util.Logger;
import com.ralbedor.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 二维码图片的本地保存：个人名片在 根目录/personal/用户id.jpg，圈子在 根目录/group/圈子号.jpg
 */
public class QrCodeCache {

	/** 保存个人名片二维码 */
	public static void saveBitmap(Bitmap bitmap, String uid) {
		// Saving again for the same uid overwrites the file.
		File file = new File(StorageUtil.getRootDir() + "/personal/" + uid + ".jpg");
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// 100 is the highest JPEG quality. The stream is closed even if compress throws.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Logger.error("QrCodeCache", "二维码保存失败", e);
		}
	}

	/** 删除圈子的二维码 */
	public static void remove(String displayId) {
		// Deleting a file that does not exist just returns false, and that result is ignored.
		new File(StorageUtil.getRootPath() + "/group/" + displayId + ".jpg").delete();
	}
}
