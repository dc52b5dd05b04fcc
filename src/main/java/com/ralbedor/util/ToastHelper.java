/*
 * Lazily created, synchronized singleton that reuses one Toast. The first call builds it from the
 * given context; later calls only replace its text and reset the short duration before showing it.
 */
package com.ralbedor.util;

import android.content.Context;
import android.view.Gravity;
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
			// The Toast keeps the context from this first call; contexts passed later are not
			// used.
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	/**
	 * 同 show，位置可调：gravity 为 0 时居中，yOffset 为纵向偏移
	 */
	public void showToast(Context context, int gravity, int yOffset, String text) {
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		// gravity 0 maps to CENTER. The setting stays on the shared Toast, so a later show() keeps
		// the last gravity and offset set here.
		toast.setGravity(gravity == 0 ? Gravity.CENTER : gravity, 0, yOffset);
		toast.show();
	}
}
