/*
 * Turns a tap on a circle grid item into a checkbox toggle. The touch is tracked from down to up,
 * and if it was not a rightward drag, the item's Account is added to or removed from the
 * activity's selectedCircles. The checked and unchecked icons are swapped to match.
 */
package com.ralbedor.group.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralbedor.member.R;
import com.ralbedor.model.Account;

/**
 * 触屏 触屏点击相当于多选框的选中
 */
class GridItemTouchListener implements View.OnTouchListener {
	final CircleAdapter parent;
	final int position;
	final ImageView checkedView;
	final ImageView uncheckedView;
	
	/**
	 * True once the current gesture must not toggle: it is set by a far enough rightward move, or
	 * after a toggle on release, and cleared on each down.
	 */
	boolean touchHandled;
	int downX;
	int currentX;
	
	GridItemTouchListener(CircleAdapter parent, int position, ImageView checkedView, ImageView uncheckedView){
		this.parent = parent;
		this.position = position;
		this.checkedView = checkedView;
		this.uncheckedView = uncheckedView;
		this.touchHandled = false;
		this.downX = 0;
		this.currentX = 0;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: 
			this.downX = (int) event.getX();
			touchHandled = false;
			break;  
		case MotionEvent.ACTION_MOVE: 
			currentX = (int) event.getX();
		    // Only a rightward move of 10 pixels or more counts as a drag. For example, down at
		    // 100 and move to 108 keeps the tap, while a move to 115 cancels it. Leftward moves
		    // give a negative difference and never cancel.
		    if (currentX - this.downX < 10) { 
		    	touchHandled = false; 
		    }else {
		    	touchHandled = true;  
		    }
		    break;  
		case MotionEvent.ACTION_UP: 
			if (!touchHandled) {
				touchHandled = true;
				// The Account is looked up from the grid by the position captured when this
				// listener was made.
				Account iAccount = (Account) parent.activity.gridView.getItemAtPosition(position);  
				if (parent.activity.selectedCircles.contains(iAccount)) { // 如果已经包含了组,则移除选中列表
					parent.activity.selectedCircles.remove(iAccount);
					this.checkedView.setVisibility(View.INVISIBLE);
					this.uncheckedView.setVisibility(View.VISIBLE);
				} else {
					// 如果没包含则添加到选中列表中
					parent.activity.selectedCircles.add(iAccount);
					this.checkedView.setVisibility(View.VISIBLE);
					this.checkedView.setImageResource(R.drawable.fastcreate);
					uncheckedView.setVisibility(View.GONE);
				}
			}
		    break;  
	    }  
		// Returning false leaves the event to the view's other handlers.
		return false;
	}
}
