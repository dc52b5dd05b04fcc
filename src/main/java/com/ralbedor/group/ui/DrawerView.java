/*
 * Hosts one content view inside a black FrameLayout that fills the whole view, and scrolls that
 * content with a Scroller. computeScroll steps the scroll position while the Scroller runs. Once
 * the Scroller has finished, it sends a single broadcast with action com.ralbedor.receiver. The
 * left and right panel references are only stored here and are not laid out by this view.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class DrawerView extends ViewGroup{


	private FrameLayout contentFrame;
	private Context context;
	private Scroller scroller;
	
	public DrawerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
        initChildren();
	}
	
	public DrawerView(Context context) {
		super(context);
		this.context = context;
        initChildren();
	}
	
	public DrawerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
        initChildren();
	}

	private void initChildren() {
		contentFrame = new FrameLayout(this.getContext());
		contentFrame.setBackgroundColor(Color.BLACK);
		scroller = new Scroller(getContext());
		super.addView(contentFrame);
	}

	void disableChildDrawingCache() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			getChildAt(i).setDrawingCacheEnabled(false);
		}
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs the flag is re-armed, so each finished scroll broadcasts once;
		// the flag also starts true, so the first check with a finished Scroller broadcasts once
		// even with no scroll.
		if (!scroller.isFinished()) {
			needsBroadcast = true;
			if (scroller.computeScrollOffset()) {
				int oldX = getScrollX();
				int oldY = getScrollY();
				int x = scroller.getCurrX();
				int y = scroller.getCurrY();

				if (oldX != x || oldY != y) {
					scrollTo(x, y);
				}
				// Invalidating draws the view again, which calls computeScroll for the next step.
				invalidate();

				int dx = oldX - x;
				int dy = oldY - y;
			} else {
				disableChildDrawingCache();
			}
		}else if(needsBroadcast) {
			// 滚动结束后只广播一次
			needsBroadcast = false;
			Intent intent = new Intent();
			intent.setAction("com.ralbedor.receiver");
			context.sendBroadcast(intent);
			disableChildDrawingCache();
		}
	}
	
	boolean needsBroadcast = true;


	private View leftView;


	private View rightView;

	private boolean pendingClose = false;
	
	public View getLeftView() {
		return leftView;
	}

	public int getMyLeft() {
		return scroller.getCurrX();
	}

	public View getRightView() {
		return rightView;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only the content frame is laid out, at this view's full size in local coordinates; e.g.
		// bounds from 100 to 1180 by 0 to 1920 give a 1080 by 1920 frame at 0, 0.
		final int oldWidht = r - l;
		final int oldHeight = b - t;
		contentFrame.layout(0, 0, oldWidht, oldHeight);
	} 
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		contentFrame.measure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		postInvalidate();
	}

	public void setLeftView(View view) {
		leftView = view;
	}

	public void setRightView(View view) {
		rightView = view;
	}
	
	public void setView(View view){
		// Replaces any previous content, so after the call the frame holds exactly the given view.
		if (contentFrame.getChildCount() > 0) {
			contentFrame.removeAllViews();
		}
		
		contentFrame.addView(view);
	}
}
