/*
 * A ListView whose touch interception can be switched off so that children keep whole gestures,
 * and which reports moves leaning horizontal as not handled.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MyListView extends ListView {

	private boolean interceptDisabled;

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void disableIntercept() {
		interceptDisabled = true;
	}
	
	public void enableIntercept() {
		interceptDisabled = false;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret;
		// When disabled, the list never takes a gesture away from its children.
		if (interceptDisabled)
			ret = false;
		else
			ret = super.onInterceptTouchEvent(ev);
		return  ret;
	}
	
	float downX;
	float downY;
	float moveX;
	float moveY;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super always runs first, so list scrolling and clicks are processed before the result is
		// possibly overridden.
		boolean result = super.onTouchEvent(event);
		switch( event.getAction() ){
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = event.getX();
			moveY = event.getY();
			// 水平位移大于垂直位移时，不消费该事件
			if( moveX - downX > moveY - downY )
				result = false;
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return result;
	}
}
