/*
 * Rewrites the margins of its children after a first measure pass so the head view overlaps the
 * bottom background, then measures again so the new margins take effect.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralbedor.member.R;

public class DMLGroupMessageListHeaderLayout  extends RelativeLayout{

	public DMLGroupMessageListHeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		View headView = this.findViewById(R.id.group_message_head_id);
		LayoutParams params = (LayoutParams) headView.getLayoutParams();
		if(params.bottomMargin > 0) {//这意味着已经调整过了
			return;
		}
		View countView = this.findViewById(R.id.group_member_no_fl);
		View baseView = this.findViewById(R.id.group_message_header_bottom_bg_id);
		
		// Half the height gap between head and base; e.g. head 200 and base 80 give 60, so the
		// head's bottom margin becomes -60 and the count view's 200 - 60 = 140.
		int adjust = headView.getMeasuredHeight()/2 - baseView.getMeasuredHeight() / 2;
		params.bottomMargin = - adjust;
		
		params = (LayoutParams) baseView.getLayoutParams();
		params.topMargin = -10;
		
		int sandBoxHeight = headView.getMeasuredHeight();
		((LayoutParams)countView.getLayoutParams()).bottomMargin = sandBoxHeight - adjust ;

		// Gets a bottom margin of a quarter of this layout's height from the first pass.
		View upload = this.findViewById(R.id.group_message_upload_newmsg_pro_id);
		((LayoutParams)upload.getLayoutParams()).bottomMargin = getMeasuredHeight()/4;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}

}
