/*
 * On the first measure pass, sets the height of the comments container to five lines of the
 * comment EditText plus 10 pixels; e.g. a 40-pixel line gives 210.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralbedor.member.R;

public class MDLNewSendVideoLayout  extends LinearLayout{

	boolean firstMeasure = true;
	
	public MDLNewSendVideoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(!firstMeasure) {
			return;
		}
		firstMeasure = false;
		EditText editView = (EditText) findViewById(R.id.send_message_comments_id);
		View llView = findViewById(R.id.send_message_comments_ll_id);
		ViewGroup.LayoutParams beSetView = llView.getLayoutParams();
		
		// Only the layout params change here, so the new height applies from the next measure.
		beSetView.height=editView.getLineHeight()*5+10;

	}

}
