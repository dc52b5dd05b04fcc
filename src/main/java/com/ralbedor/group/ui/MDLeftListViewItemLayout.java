/*
 * A list item layout that switches its background between a highlight color and transparent, and
 * keeps a separate visible flag.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralbedor.member.R;

public class MDLeftListViewItemLayout  extends LinearLayout{
	private boolean selected = false;
	
	private boolean visible = false;

	public MDLeftListViewItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	public void setSelectedItem(boolean selected) {
		this.selected = selected;
		if( this.selected ){
			// Used while selected; unselecting sets a transparent background.
			setBackgroundColor(this.getResources().getColor(R.color.fragment_left_list_item ));
		}else{
			setBackgroundColor(this.getResources().getColor(R.color.transparent ));
		}
	}
	
	
	/**
	 * Only records the flag; unlike setVisibility it changes nothing on screen.
	 */
	public void setVisible( boolean state ){
		visible = state;
	}
	
}
