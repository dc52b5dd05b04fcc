/*
 * A ListView whose content can be dragged past its top or bottom at half the finger distance and
 * springs back after release. The touch handler tracks the down Y and the overscroll offset, and
 * run, posted on release, steps the offset back to zero with a growing step every 10 ms.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class SpringListView extends ListView implements Runnable {
	private float downY = 0;
	private int scrollOffset = 0;
	private int springSpeed = 10;
	private boolean bounceTop = false;

	public SpringListView(Context context) {
		super(context);
	}

	public SpringListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SpringListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (scrollOffset != 0) {
				springSpeed = 1;
				bounceTop = scrollOffset >= 0 ? true : false;
				post(this);
				return true;
			}
			downY = 0;
			scrollOffset = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (getChildCount() > 0) {
				if (downY != 0) {
					scrollOffset = (int) (downY - ev.getY());
					if (scrollOffset < 0 && getFirstVisiblePosition() == 0 && getChildAt(0).getTop() == 0
							|| (scrollOffset > 0 && getLastVisiblePosition() == getCount() - 1)) {
						// Halved for resistance: a 60 px drag past the edge scrolls 30 px.
						scrollOffset = scrollOffset / 2;
						scrollTo(0, scrollOffset);
						return true;
					}
				}
				scrollOffset = 0;
				break;
			} else {
				return true;
			}
		case MotionEvent.ACTION_DOWN:
			// The first down on a list at rest is consumed here and not passed to ListView.
			if (downY == 0 && scrollOffset == 0) {
				downY = ev.getY();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void run() {
		// The step grows by 1 each frame, e.g. offset 30 goes 29, 27, 24, 20, 15, 9, 2, -6, then
		// snaps to 0 once it crosses zero.
		scrollOffset += scrollOffset > 0 ? -springSpeed : springSpeed;
		scrollTo(0, scrollOffset);
		if ((bounceTop && scrollOffset <= 0) || (!bounceTop && scrollOffset >= 0)) {
			scrollTo(0, 0);
			scrollOffset = 0;
			downY = 0;
		} else {
			springSpeed++;
			postDelayed(this, 10);
		}
	}
}
