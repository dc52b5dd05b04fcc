/*
 * Positions two image views against a bottom bar once, on the first measure pass. super.onMeasure
 * runs first so the measured heights of the bar and the button are valid, and bottom margins for
 * the button and the hint are then written into their existing FrameLayout params.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralbedor.member.R;

public class MDLRecordLayout extends FrameLayout{

	/**
	 * Cleared on first use and never set again, so the margins are computed once per instance.
	 */
	boolean layoutPending = true;
	
	public MDLRecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		//重新布局
		if( layoutPending ){
			layoutPending = false;

			View relLayout = this.findViewById(R.id.bottom_linearlayout);
			ImageView btn = (ImageView)findViewById(R.id.record_voice_press_btn_id);
			int btnHeight = btn.getMeasuredHeight();
			ImageView hint = (ImageView) findViewById(R.id.record_voice_hint_id);
			FrameLayout.LayoutParams lpBtn = (FrameLayout.LayoutParams) btn.getLayoutParams();
			// Example: bar 120px, button 80px and dimen15dp at 30px give a bottom margin of 120 -
			// 40 - 30 = 50.
			lpBtn.bottomMargin = relLayout.getMeasuredHeight() - btnHeight/2 - (int)this.getResources().getDimension(R.dimen.dimen15dp);
			FrameLayout.LayoutParams lpHint = (FrameLayout.LayoutParams) hint.getLayoutParams();
			// With the same numbers the hint gets 120 - 80 = 40.
			lpHint.bottomMargin = relLayout.getMeasuredHeight() - btnHeight;
		}
	}
}
