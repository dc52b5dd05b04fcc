/*
 * Tracks changes in its own height in the shared ActivityUtil fields keyboardHeight and
 * keyboardShown.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralbedor.util.ActivityUtil;

public class EmojiLayout extends FrameLayout {

	public EmojiLayout(Context context) {
		super(context);
	}

	public EmojiLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		System.out.println("oldh:"+oldh+" h:"+h);
		// 高度变小时记录缩小的高度
		if(oldh > h){
			ActivityUtil.keyboardHeight = oldh - h;
		}
		// Any size change that doesn't shrink the height clears keyboardShown, including the first
		// one where oldh is 0, and keyboardHeight keeps its last value. E.g. 1800 to 1100 stores
		// 700.
		if(oldh > h){
			ActivityUtil.keyboardShown = true;
		}else{
			ActivityUtil.keyboardShown = false;
		}
	} 
}
