/*
 * Stacks visible children top to bottom using their margins and horizontal gravity. Any ListView
 * child is laid out stretched upward by half the screen width in pixels. Measuring is left to
 * LinearLayout; only placement is replaced, and it ignores orientation.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class MDLListViewWrapLayout extends LinearLayout{
	int listOffset = 0;

	public MDLListViewWrapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		listOffset = getResources().getDisplayMetrics().widthPixels /2;
	}
	
	public MDLListViewWrapLayout(Context context) {
		super(context);
		listOffset = getResources().getDisplayMetrics().widthPixels /2;
	}

	/**
	 * r and b are width and height, not edges. A ListView keeps its bottom but its top moves up,
	 * so with a screen width of 1080 a list at top 200 with height 600 spans -340 to 800.
	 */
	private void layoutChild(View child,int l, int t, int r, int b) {
		if(child instanceof ListView) {//ListView需要上移
			child.layout(l, t - listOffset, l+r,t + b );
		}else {
			child.layout(l, t, l+r,t + b );
		}
	}
	
	void layoutChildren() {
		final int paddingLeft = getPaddingLeft();
		int childTop = getPaddingTop();
		final int childRight = getRight() - getLeft() - getPaddingRight();
		final int childSpace = getRight() - getLeft() - paddingLeft - getPaddingRight();

		final int count = getChildCount();
		int childLeft = paddingLeft;
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child == null || child.getVisibility() == GONE) {
				continue;
			}
			final int width = child.getMeasuredWidth();
			final int height = child.getMeasuredHeight();
			final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();

			int gravity = lp.gravity;
			// A gravity of -1, as LinearLayout.LayoutParams holds when none is set, becomes 0 and
			// falls to the default case.
			if (gravity < 0) {
				gravity = 0;
			}

			// Children with no horizontal gravity are placed at the left, like Gravity.LEFT.
			switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.CENTER_HORIZONTAL:
				// E.g. a space of 1000, a width of 400 and no margins put the child 300 pixels
				// right of the padding.
				childLeft = paddingLeft + ((childSpace - width) / 2) + lp.leftMargin - lp.rightMargin;
				break;
			case Gravity.RIGHT:
				childLeft = childRight - width - lp.rightMargin;
				break;
			case Gravity.LEFT:
				childLeft = paddingLeft + lp.leftMargin;
				break;
			default:
				childLeft = paddingLeft + lp.leftMargin;
				break;
			}

			childTop += lp.topMargin;
			layoutChild(child, childLeft, childTop, width, height);
			// The next child starts below this one's unshifted box, so the ListView shift doesn't
			// move later children.
			childTop += height + lp.bottomMargin;
		}
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren();
	}

}
