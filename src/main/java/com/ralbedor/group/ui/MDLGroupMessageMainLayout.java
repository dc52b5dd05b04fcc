/*
 * On the first measure pass after state is set, compares the combined height of the viewMore and
 * view images with a body height chosen by layoutType. It then shows one of those two images. The
 * body height comes from adjustTextLines, which may cap the text's lines, plus the video or
 * picture rows. Results go back into state: muteGroup marks the check done, allowJoin and
 * hasApplyerUnchecked hold the outcome, and pageSize and verifyOnJoin hold the line cap and
 * whether text was cut.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ralbedor.group.config.GroupConfig;
import com.ralbedor.member.R;

public class MDLGroupMessageMainLayout extends TableLayout{

	public GroupConfig state;

	public MDLGroupMessageMainLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Defaults to 5; it must be set through setLayoutType before the first pass with state, since
	 * later passes return early.
	 */
	private int layoutType = 5;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Without a config, or once state.muteGroup is set, measuring does nothing more. Setting
		// it first keeps the check from running again.
		if(state == null || state.muteGroup) {
			return;
		}
		state.muteGroup = true;
		ImageView viewMore = (ImageView) findViewById(R.id.group_message_slid_btn_miv);
		ImageView view = (ImageView) findViewById(R.id.group_message_friend_things_miv);
		int textHeight = view.getMeasuredHeight();
		
		int defButtonHeight = viewMore.getMeasuredHeight();
		int contentHeight = defButtonHeight + textHeight;

		int cmtHeight = 0;
		int bottomHeight = 0;
		// Types 3 to 6 pick the body parts measured; any other type leaves cmtHeight at 0, so the
		// else branch below runs when the button has height.
		switch (this.layoutType) {
		case 3:
			cmtHeight=adjustTextLines(textHeight);
			cmtHeight+=findViewById(R.id.videomessageframelayout).getMeasuredHeight();
			break;
		case 4:
		case 5:
			bottomHeight = findViewById(R.id.picll_1).getMeasuredHeight()
						+ findViewById(R.id.picll_2).getMeasuredHeight()
						+ findViewById(R.id.picll_3).getMeasuredHeight();
			cmtHeight = adjustTextLines(textHeight) + bottomHeight;
			break;
		case 6:
			bottomHeight=findViewById(R.id.friend_media_comments_voice_and_pic_ll_id).getMeasuredHeight();
			cmtHeight=bottomHeight;
			break;
		}

		if(defButtonHeight != 0) {
			// E.g. button 40 and image 200 give 240; type 5 with text 120 and rows of 100, 100 and
			// 0 gives 320, so this branch hides viewMore.
			if(contentHeight < cmtHeight) {
				state.allowJoin = true;
				state.hasApplyerUnchecked = true;
				viewMore.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
				viewMore.setImageResource(R.drawable.show_four_btn);
			}else {
				state.allowJoin = false;
				state.hasApplyerUnchecked = false;
				viewMore.setVisibility(View.VISIBLE);
				view.setVisibility(View.GONE);
				viewMore.setImageResource(R.drawable.show_four_btn);
			}
		}else {
			state.allowJoin = false;
			state.hasApplyerUnchecked = false;
			view.setVisibility(View.VISIBLE);
			viewMore.setVisibility(View.GONE);
			viewMore.setImageResource(R.drawable.show_four_btn_2);
		}
	}
	
	/**
	 * 按给定高度限制文字的显示行数,并返回文字控件原来的测量高度
	 */
	private int adjustTextLines(int textViewHeight) {
		Button moreButton = (Button) findViewById(R.id.group_message_more_text_btn);
		View moreView = (View) moreButton.getParent();
		TextView viewText = (TextView) findViewById(R.id.friend_comment_text_tv_id);
		
		// Read before setMaxLines, which only takes effect on a later measure, so the caller gets
		// the uncapped height.
		int measuredHeight = viewText.getMeasuredHeight();
		// Cuts the text to whole lines that fit; e.g. height 100 with line 30 gives 3 lines. The
		// remainder sets verifyOnJoin, which shows "more".
		if(textViewHeight < measuredHeight) {
			int lineHeight = viewText.getLineHeight();
			int numLine =  textViewHeight/ lineHeight;
			state.pageSize = numLine;
			if(lineHeight*numLine!= textViewHeight){
				state.verifyOnJoin=true;
			}
			viewText.setMaxLines(numLine);
		}
		// verifyOnJoin is never reset here, so once set, "more" stays visible.
		if(state.verifyOnJoin){
			moreView.setVisibility(View.VISIBLE);
		}else {
			moreView.setVisibility(View.GONE);
		}
		return measuredHeight;
	
	}
	
	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}



}
