/*
 * Measures as a RelativeLayout. While the adjusted flag is false, one pass sets the second child's
 * width to the first child's measured width, marks the flag, and measures again.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class MDLRecordHintReleativeLayout extends RelativeLayout{

	boolean adjusted = true;
	
	public MDLRecordHintReleativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(!adjusted) {
			adjusted = true;
			View rightImage = getChildAt(0);
			View leftImage = getChildAt(1);
			LayoutParams layoutParams = (LayoutParams) leftImage.getLayoutParams();
			layoutParams.width = rightImage.getMeasuredWidth();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
