/*
 * An ImageView that keeps its laid-out size but moves its frame down by half its measured height;
 * e.g. a height of 40 shifts it 20 pixels lower.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MDLGroupMessageImageView extends ImageView{

	public MDLGroupMessageImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		t += getMeasuredHeight()/2;
		b += getMeasuredHeight()/2;
		return super.setFrame(l, t, r, b);
	} 
	
	
}
