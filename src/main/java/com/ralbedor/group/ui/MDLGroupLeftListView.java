/*
 * A ListView whose measuring only delegates to ListView, so it measures like a plain ListView.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MDLGroupLeftListView  extends ListView{

	public MDLGroupLeftListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
