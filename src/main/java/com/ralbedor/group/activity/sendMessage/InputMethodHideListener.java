/*
 * Handles clicks on the grid's add tile. It reaches app and photoDialog through the adapter's
 * activity, so both must already be set on that activity before the tile is clicked.
 */
package com.ralbedor.group.activity.sendMessage;

import android.view.View;

import com.ralbedor.util.MiscUtils;

/**
 * 隐藏输入法并显示弹出菜单
 */
class InputMethodHideListener implements View.OnClickListener {
	final ImageGridAdapter2 adapter;

	InputMethodHideListener(ImageGridAdapter2 paramImageGridAdapter2) {
		adapter = paramImageGridAdapter2;
	}

	@Override
	public void onClick(View view) {
		MiscUtils.hideKeyboard(
				adapter.activity.app, "input_method",
				view);
		adapter.activity.photoDialog.showAtBottom(view);
	}
}
