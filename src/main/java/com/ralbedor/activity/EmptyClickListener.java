/*
 * No-op click listener; setting it lets a view consume clicks without acting on them.
 */
package com.ralbedor.activity;

import android.view.View;

/**
 * 无网络提示层的点击监听：只吃掉点击，不做任何事，点击不会落到下面的界面上
 */
final class EmptyClickListener implements View.OnClickListener {

	EmptyClickListener(BaseActivity activity) {
	}

	@Override
	public void onClick(View v) {
	}
}
