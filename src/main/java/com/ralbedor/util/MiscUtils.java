package com.ralbedor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.UUID;

/**
 * 杂项工具：图片地址、时间、截屏、键盘、设备标识等
 */
public class MiscUtils {

	/**
	 * 服务器上的图片地址。type：1 用户头像，2 圈子图片，3 圈子缩略图，4 名片 logo。
	 * 服务器在 127.0.0.1 上，端口由系统属性 mandala.port 给出（默认 18080）。
	 */
	public static String buildImageUrl(int type, String id) {
		// Any type other than 1, 2 or 3 maps to the card directory, including 0 and negative
		// values.
		String dir;
		switch (type) {
		case 1:
			dir = "head";
			break;
		case 2:
			dir = "circle";
			break;
		case 3:
			dir = "circle_thumb";
			break;
		default:
			dir = "card";
			break;
		}
		// The port property is read on every call, so a change takes effect at once. The id is
		// appended as given.
		return "http://127.0.0.1:" + System.getProperty("mandala.port", "18080") + "/image/" + dir + "/" + id;
	}

	/** 读出流中的全部文字（UTF-8） */
	public static String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The loop reads until end of stream. The stream is not closed here.
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		// Decoding happens once, at the end, so a multi-byte UTF-8 character split across two
		// 1024-byte reads stays intact.
		return out.toString("UTF-8");
	}

	/** 设备的唯一标识 */
	public static String generateUniqueId(Context context) {
		return UUID.randomUUID().toString();
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** "yyyy-MM-dd HH:mm" 转为毫秒，解析不了时为 0 */
	public static long parseDateTime(String time) {
		try {
			// A new SimpleDateFormat per call avoids sharing one, because the class is not
			// thread-safe. Parsing uses the device's default time zone.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		} catch (NullPointerException e) {
			// A null time reaches this branch, so null also gives 0.
			return 0;
		}
	}

	/** 当前时间（秒） */
	public static long currentTimeSeconds() {
		return System.currentTimeMillis() / 1000;
	}

	public static int dpToPx(Context context, int dp) {
		// Adding 0.5 before the int cast rounds to nearest. For example, 3 dp at density 1.5 gives
		// 4.5 + 0.5, which is 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 把视图画成位图 */
	public static Bitmap captureView(View view) {
		// A view not yet laid out reports 0, and createBitmap rejects a zero width or height, so 1
		// is the minimum.
		int w = Math.max(view.getWidth(), 1);
		int h = Math.max(view.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * 把截屏存到 StorageUtil.getExternalDir()/screen_shot/screen_shot.jpg，
	 * 返回 {Boolean 是否成功, String 路径}
	 */
	public static Object[] saveScreenShot(Bitmap bitmap) {
		// The file name is fixed, so each screenshot overwrites the previous one.
		File file = new File(StorageUtil.getExternalDir() + "/screen_shot/screen_shot.jpg");
		// The result of mkdirs is not checked. A missing directory shows up as an IOException when
		// the stream opens.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			// The path is returned even when compress reports failure.
			return new Object[] { ok, file.getAbsolutePath() };
		} catch (IOException e) {
			Logger.error("MiscUtils", "截屏保存失败", e);
			return new Object[] { false, null };
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void hideKeyboard(Context context, String serviceName, View view) {
		// serviceName must name the input method service, or the cast fails.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(serviceName);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 弹出（或收起）软键盘 */
	public static void toggleKeyboard(Context context, String serviceName) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(serviceName);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/** 去掉数组中第 index 个元素 */
	public static String[] removeElement(String[] array, int index) {
		// index must lie within 0..length-1. For example, removing index 1 from {a, b, c} gives
		// {a, c}.
		String[] result = new String[array.length - 1];
		System.arraycopy(array, 0, result, 0, index);
		System.arraycopy(array, index + 1, result, index, array.length - index - 1);
		return result;
	}
}
