/*
 * On its first measure only, sets its top margin to minus half its measured height, lifting it by
 * half; e.g. a height of 60 gives -30. The parent must supply MarginLayoutParams.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class MDLHalfUpImageView extends ImageView {

	public MDLHalfUpImageView(Context context) {
		super(context);
	}
	
	public MDLHalfUpImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	boolean adjusted = false; 
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(adjusted) {
			return;
		}
		adjusted = true;
		((ViewGroup.MarginLayoutParams)this.getLayoutParams()).topMargin = - getMeasuredHeight()/2;
	}

}
