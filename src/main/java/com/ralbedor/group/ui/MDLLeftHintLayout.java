/*
 * On the first measure pass, offsets its first two children by margins taken from the second
 * child's size, then measures again so the margins count; it needs at least two children.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MDLLeftHintLayout extends RelativeLayout{

	int offset = 0;

	boolean firstLayout = true;
	
	public MDLLeftHintLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
 
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(!firstLayout) {
			return;
		}
		
		firstLayout = false;
		LayoutParams top = (LayoutParams) getChildAt(0).getLayoutParams();
		LayoutParams bottom = (LayoutParams) getChildAt(1).getLayoutParams();
		
		top.topMargin = getChildAt(1).getMeasuredHeight()/2;
		// Divides before multiplying: width 90 gives 22 * 3 = 66, so a left margin of -66.
		bottom.leftMargin =  -(getChildAt(1).getMeasuredWidth()/4) *3;
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
}
