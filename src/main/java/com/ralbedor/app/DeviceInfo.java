/*
 * Holds process-wide device data in static fields: a per-install ID kept in the "config"
 * preferences, and the default display's pixel size. init must run before any field is read, and
 * MandalaApplication.onCreate calls it.
 */
package com.ralbedor.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ralbedor.util.MiscUtils;

public class DeviceInfo
{

	public static String uuid;
	public static int screenWidth; // 屏幕像素宽
	public static int screenHeight; // 屏幕像素高
	private static DisplayMetrics dm; // 辅助初始化屏幕参数

	public static void init(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		uuid = sp.getString("UUID", "");
		// An ID is generated and committed only when none was stored, so later launches reuse the
		// same value.
		if (uuid.equals(""))
		{
			SharedPreferences.Editor ed = sp.edit();
			uuid = MiscUtils.generateUniqueId(context);
			ed.putString("UUID", uuid);
			ed.commit();
		}
		dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

	}

}
