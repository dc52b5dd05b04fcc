/*
 * Touch listener on the code page's title bar: on touch down it hides the soft keyboard using the
 * bar's window token and scrolls the page to the top.
 */
package com.ralbedor.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralbedor.ui.TitleBar2;

/**
 * 点击验证码页的标题栏：收起键盘，页面滚回顶部
 */
final class TitleBarTouchListener implements View.OnTouchListener {
	final CheckCodePageActivity activity;
	final TitleBar2 titleBar;

	TitleBarTouchListener(CheckCodePageActivity activity, TitleBar2 titleBar) {
		this.activity = activity;
		this.titleBar = titleBar;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(titleBar.getWindowToken(), 0);
			activity.scrollToTop();
		}
		// Returning false leaves the touch unconsumed, so the title bar still handles it normally.
		return false;
	}
}
