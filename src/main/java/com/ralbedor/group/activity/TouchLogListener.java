/*
 * Touch listener that prints down, up and move actions to standard output and ignores all others;
 * it returns false so the touch is not consumed and the view's own touch handling still runs.
 */
package com.ralbedor.group.activity;

import android.view.MotionEvent;
import android.view.View;

class TouchLogListener implements View.OnTouchListener {
	
	final GroupShowHide2Adapter adapter;

	TouchLogListener(GroupShowHide2Adapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("----------- Down");
			break;
		case MotionEvent.ACTION_UP:
			System.out.println("----------- Up");
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println("----------- Move");
			break;
		}
		return false;
	}
}
