/*
 * A draggable floating image. Touch events move the view with direct layout calls, clamped to the
 * screen size read at construction. On release, the image's centre is tested against a target view
 * supplied through bindGroups. If the centre falls inside a target whose id is show_groups or
 * hide_groups, the ResultCallback receives true or false together with the bound GroupInfo, and
 * the view then hides itself whatever the outcome. bindGroups must run before the first release,
 * because the release path reads the target view's position and size.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralbedor.group.activity.BoundsCallback;
import com.ralbedor.member.R;
import com.ralbedor.model.GroupInfo;

/**
 * 移动的浮动条
 */
public class MyScrollImageView extends ImageView implements View.OnTouchListener {
	/**
	 * Raw screen coordinates of the previous touch point. They are reset on every move, so each
	 * move applies only the step since the last event.
	 */
	private int downX;
	private int downY;
	private View targetView;
	private ResultCallback visibilityListener;
	private GroupInfo groupData;
	/**
	 * 屏幕边界
	 */
	private int screenWidth, screenHeight;
	private BoundsCallback scrollImageLocator;

	private int[] locateInWindow(View v) {
		int[] location = new int[2];
		v.getLocationInWindow(location);
		return location;
	}

	public MyScrollImageView(Context context) {
		super(context);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		setOnTouchListener(this);
		// Each constructor installs its own BoundsCallback instance; this one and the
		// two-argument one both use ScrollImageLayoutListener.
		scrollImageLocator = new ScrollImageLayoutListener(this);
	}

	public void bindGroups(ResultCallback clickListener, View targetView,
			GroupInfo groupData) {
		this.visibilityListener = clickListener;
		this.targetView = targetView;
		this.groupData = groupData;
	}

	public MyScrollImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		setOnTouchListener(this);
		scrollImageLocator = new ScrollImageLayoutListener(this);
	}

	public MyScrollImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		setOnTouchListener(this);
		// Unlike the other two constructors, this one installs ScrollImageLayoutListenerB.
		scrollImageLocator = new ScrollImageLayoutListenerB(this);
	}

	public BoundsCallback getSetScrollImagLoaction() {
		return scrollImageLocator;
	}

	/**
	 * ImageView随着手指触点的移动而移动，但是不能超出屏幕边界
	 */
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Bottom clearance in pixels: the view's bottom edge may come no closer than this to the
		// bottom of the screen.
		int marginY = 60;

		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getRawX();
			downY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 移动控件布局
			int dx = (int) ev.getRawX() - downX;
			int dy = (int) ev.getRawY() - downY;

			int l = v.getLeft() + dx;
			int t = v.getTop() + dy;
			int r = v.getRight() + dx;
			int b = v.getBottom() + dy;

			// 判断上下左右是否超出屏幕
			if (l < 0) {
				l = 0;
				r = l + v.getWidth();
			}

			// Left is clamped before right, so a view wider than the screen ends up right-aligned
			// with a negative left. Example: with a screen 1080 wide and a view 100 wide, a left
			// of 1000 gives a right of 1100, which is clamped to right 1080 and left 980.
			if (r > screenWidth) {
				r = screenWidth;
				l = r - v.getWidth();
			}

			if (t < 0) {
				t = 0;
				b = t + v.getHeight();
			}

			if (b > screenHeight - marginY) {
				b = screenHeight - marginY;
				t = b - v.getHeight();
			}
			v.layout(l, t, r, b);

			// 每次移动后重置相对坐标
			downX = (int) ev.getRawX();
			downY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:

			int[] imageLocation = locateInWindow(v);
			int[] targetLocation = locateInWindow(targetView);
			// Centre of the image in window coordinates. The hit test below uses strict
			// comparisons, so a centre lying exactly on the target's edge counts as a miss.
			int ImageX = imageLocation[0] + v.getWidth() / 2;
			int ImageY = imageLocation[1] + v.getHeight() / 2;
			int targetX = targetLocation[0];
			int targetY = targetLocation[1];
			int twidth = targetView.getWidth();
			int theight = targetView.getHeight();
			if ((ImageX > targetX && ImageX < targetX + twidth)
					&& (ImageY > targetY && ImageY < targetY + theight)) {
				// 是在指定的按钮中
				if (visibilityListener != null) {
					int visibleId = targetView.getId();
					if (R.id.show_groups == visibleId) {
						this.visibilityListener.onResult(true, groupData);
					} else if (R.id.hide_groups == visibleId) {
						this.visibilityListener.onResult(false, groupData);
					}
				}
			}
			// Hides the view on every release, whether or not it was dropped on a target.
			MyScrollImageView.this.setVisibility(View.GONE);
		}
		return true;
	}

}
