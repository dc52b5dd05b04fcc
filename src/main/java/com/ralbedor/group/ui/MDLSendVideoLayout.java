/*
 * Pushes its third child down by twice the measured height of its second child, computed once on
 * the first measure pass.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MDLSendVideoLayout extends LinearLayout{
	
	boolean layoutPending = true;

	public MDLSendVideoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// 重新布局
		if (layoutPending) {
			layoutPending = false;
			
			View topLayout = this.getChildAt(1);
			View videoBtn = this.getChildAt(2);
			int topLayoutHeight = topLayout.getMeasuredHeight();
			LinearLayout.LayoutParams llp = (LayoutParams) videoBtn.getLayoutParams();
			// Example: a 50px second child gives a 100px top margin, written into the existing
			// params after the children were measured.
			llp.topMargin = topLayoutHeight * 2;
		}
	}
}
