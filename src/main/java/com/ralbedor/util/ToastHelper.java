package com.ralbedor.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 帮助类
 */
public class ToastHelper {
	private Toast toast;

	private static ToastHelper instance;

	private ToastHelper() {

	}

	public synchronized static ToastHelper getInstance() {
		if (instance == null)
			instance = new ToastHelper();
		return instance;
	}

	/**
	 * 单例。提升toast显示效果，不会一直重复显示文字+显示时间
	 */
	public void show(Context context, String text) {
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

}
