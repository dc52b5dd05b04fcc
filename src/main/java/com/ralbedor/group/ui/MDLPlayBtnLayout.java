/*
 * After each layout, once its second child has a height, sets that child's top margin to minus
 * half of it; e.g. 80 gives -40. The change shows on a later layout pass.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MDLPlayBtnLayout extends LinearLayout{

	public MDLPlayBtnLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		View IV = getChildAt(1);
		if(IV.getHeight()!=0){
			MarginLayoutParams tIV = (MarginLayoutParams) IV.getLayoutParams();
			tIV.topMargin=-IV.getHeight()/2;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
