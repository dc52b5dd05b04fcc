/*
 * A row layout whose second child sticks out past its right edge by half its own width, and whose
 * background shows a highlight while selected. On the first measure after creation, or after
 * becoming visible again, it reads that child's width, gives it a negative right margin of half
 * that width, and measures itself again with its width grown by the same half.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralbedor.member.R;

public class MDLRightNoHintBtn extends RelativeLayout{
	
	private boolean selected = false;
	boolean layoutPending = true;
	
	public MDLRightNoHintBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		//重新布局
		if( layoutPending ){
			layoutPending = false;
			
			// 获取弹出窗的宽度，因为弹出窗出来时就宽度就固定了，所以一次就够了
			View popView = this.getChildAt(1);
			// Needs at least two children; child 1 is the one shifted out to the right.
			int popWidth = popView.getMeasuredWidth();
			
			RelativeLayout.LayoutParams llp = (LayoutParams) popView.getLayoutParams();
			llp.rightMargin = -popWidth/2;
			
			int originWidth = MeasureSpec.getSize(widthMeasureSpec);
			
			// Example: a 200px width spec and a 60px child give rightMargin -30 and a second
			// measure at exactly 230px. Passes with layoutPending false measure with the spec as
			// given.
			super.onMeasure( MeasureSpec.makeMeasureSpec(originWidth+popWidth/2, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}
	
	public void setSelectedItem( boolean selected ){
		this.selected = selected;
		if( this.selected ){
			setBackgroundColor(this.getResources().getColor(R.color.fragment_left_list_item ));
		}else{
			setBackgroundColor(this.getResources().getColor(R.color.transparent ));
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		// set layout pending if redisplay
		if( visibility == View.VISIBLE ){
			// Showing the row again makes the next measure pass redo the offset and widened
			// measure.
			layoutPending = true;
		}
		super.setVisibility(visibility);
	}

}
