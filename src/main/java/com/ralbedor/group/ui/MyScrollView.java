/*
 * A ScrollView that can be told to stop intercepting its children's touches. It also reports
 * horizontal-leaning moves as unhandled, so a horizontally paging parent can take them.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 扩展一个支持与ViewPage的滑动兼容的ScrollView
 */
public class MyScrollView extends ScrollView {

	float downX, currentX;
	float downY, currentY;
	private boolean interceptBlocked;
	
	public MyScrollView(Context context) {
		super(context);
		
	}
	public void blockIntercept(){
		interceptBlocked=true;
	}
	public void allowIntercept(){
		interceptBlocked=false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While blocked through blockIntercept, children receive every event until allowIntercept
		// is called.
		if(interceptBlocked){
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean b;
		b = super.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();

			break;
		case MotionEvent.ACTION_MOVE:
			currentX = ev.getX();
			currentY = ev.getY();
			// Signed differences from the down point are compared. Example: down at (10,10) and a
			// move to (40,20) give 30 > 10, so false is returned even though super has already
			// scrolled.
			if (currentX - downX > currentY - downY) {
				b= false;// 判定为左右移动，不拦截
			}
			break;
		}
		return b;
	}
}
