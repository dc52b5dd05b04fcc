/*
 * A row of one main button and three more buttons whose slide-in and slide-out animations are
 * sized from the screen width. The attribute constructor inflates the child layout, finds the four
 * buttons, and gives each a click listener built with this layout. On the first measure pass it
 * spaces the three buttons evenly across the screen, builds every animation from those distances,
 * and places the buttons through left margins. The listener set through setmListener is kept here
 * and read back with getmListener.
 */
package com.ralbedor.group.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralbedor.member.R;

public class MessageSendLayout extends RelativeLayout {

	ImageView mainButton;
	ImageView button1;
	ImageView button2;
	ImageView button3;
	
	Activity activity;

	MessageSendListener listener;

	AnimationSet fadeInSetA;
	Animation moveInA;
	Animation fadeIn;
	AnimationSet fadeOutSetA;
	Animation moveOutA;
	Animation fadeOut;

	AnimationSet fadeInSetB;
	Animation moveInB;
	AnimationSet fadeOutSetB;
	Animation moveOutB;

	AnimationSet fadeInSetC;
	Animation moveInC;
	AnimationSet fadeOutSetC;
	Animation moveOutC;

	Animation rotateOpen;
	Animation rotateClose;

	boolean expanded = false;
	
	float screenWidth = 0;
	
	boolean measured = false;
	/**
	 * 构造函数
	 * @param context
	 */
	public MessageSendLayout(Context context) {
		super(context);
		// The context must be an Activity or the cast fails. This constructor inflates nothing, so
		// the button fields stay null.
		activity = (Activity)context;
	}
	
	public MessageSendLayout(final Context context, AttributeSet attrs) {
		super(context, attrs);
		// Spacing uses the full display width in pixels, not the width this view is given.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		
		activity = (Activity)context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's layout_ attributes are dropped and addView gives
		// it default wrap-content params.
		View addView = inflater.inflate(R.layout.ui_messagesendlayout, null);
		this.addView(addView);

		mainButton = (ImageView)addView.findViewById(R.id.messages_send_layout_mainbtn);
		button1 = (ImageView)addView.findViewById(R.id.messages_send_layout_btn1);
		button2 = (ImageView)addView.findViewById(R.id.messages_send_layout_btn2);
		button3 = (ImageView)addView.findViewById(R.id.messages_send_layout_btn3);
		
		button1.setOnClickListener( new FirstButtonClickListener(this));
		button2.setOnClickListener( new SecondButtonClickListener(this));
		button3.setOnClickListener( new ThirdButtonClickListener(this));
		
		mainButton.setOnClickListener( new MainButtonClickListener(this));
	}

	/**
	 * Distances from the layout's left edge to buttons 1, 2 and 3. They stay 0 until the first
	 * measure pass sets them.
	 */
	float offsetA = 0;
	float offsetB = 0;
	float offsetC = 0;
	/**
	 * Must run after the offsets are set, because each TranslateAnimation takes its offset when
	 * built; onMeasure calls it right after computing them.
	 */
	private void initAnimations() {

		// 旋转
		rotateOpen = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateOpen.setDuration(500);
		rotateOpen.setFillAfter(true);
		rotateClose = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateClose.setDuration(500);
		rotateClose.setFillAfter(true);
		rotateClose.setAnimationListener(new RotateAnimationListener(this));

		// 渐入动画
		fadeInSetA = new AnimationSet(true);
		fadeInSetA.setFillAfter(true);
		fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(250);
		fadeInSetA.addAnimation(fadeIn);
		moveInA = new TranslateAnimation(Animation.ABSOLUTE, -offsetA, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		moveInA.setDuration(500);
		fadeInSetA.addAnimation(moveInA);

		// 渐出动画
		fadeOutSetA = new AnimationSet(true);
		fadeOutSetA.setFillAfter(true);
		fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(250);
		fadeOutSetA.addAnimation(fadeOut);
		moveOutA = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -offsetA, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		moveOutA.setDuration(500);
		fadeOutSetA.addAnimation(moveOutA);
		
		// 渐入动画
		fadeInSetB = new AnimationSet(true);
		fadeInSetB.setFillAfter(true);
		// fadeIn and fadeOut are single objects added to all three in sets and all three out sets
		// respectively, so those sets share them.
		fadeInSetB.addAnimation(fadeIn);
		moveInB = new TranslateAnimation(Animation.ABSOLUTE, -offsetB, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		moveInB.setDuration(500);
		fadeInSetB.addAnimation(moveInB);

		// 渐出动画
		fadeOutSetB = new AnimationSet(true);
		fadeOutSetB.setFillAfter(true);
		fadeOutSetB.addAnimation(fadeOut);
		moveOutB = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -offsetB, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		moveOutB.setDuration(500);
		fadeOutSetB.addAnimation(moveOutB);
		
		// 渐入动画
		fadeInSetC = new AnimationSet(true);
		fadeInSetC.setFillAfter(true);
		fadeInSetC.addAnimation(fadeIn);
		moveInC = new TranslateAnimation(Animation.ABSOLUTE, -offsetC, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		moveInC.setDuration(500);
		fadeInSetC.addAnimation(moveInC);

		// 渐出动画
		fadeOutSetC = new AnimationSet(true);
		fadeOutSetC.setFillAfter(true);
		fadeOutSetC.addAnimation(fadeOut);
		moveOutC = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -offsetC, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		moveOutC.setDuration(500);
		fadeOutSetC.addAnimation(moveOutC);
	}
	
	/**
	 * Returns whatever setmListener last stored, or null before any call.
	 */
	public MessageSendListener getmListener() {
		return listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if (!measured) {
			float margin = getContext().getResources().getDimension(R.dimen.letf_btn_10);
			float dx = (screenWidth - 2 * margin
					- mainButton.getMeasuredWidth() * 4)/3;
			// Same numbers: offsetC = 1080 - 60 - 120 = 900, offsetA = 120 + 180 = 300 and offsetB
			// = 240 + 360 = 600, one, two and three button-plus-gap steps from the left.
			offsetC = screenWidth - 2 * margin - mainButton.getMeasuredWidth();
			offsetA = mainButton.getMeasuredWidth() + dx;
			offsetB = mainButton.getMeasuredWidth()*2 + dx * 2;
			
			initAnimations();
			
			// The offsets are truncated to int and written into the existing params after the
			// children were measured in this pass.
			RelativeLayout.LayoutParams relParams = (LayoutParams) button1
					.getLayoutParams();
			relParams.leftMargin = (int) offsetA;
			relParams = (LayoutParams) button2.getLayoutParams();
			relParams.leftMargin = (int) offsetB;
			relParams = (LayoutParams) button3.getLayoutParams();
			relParams.leftMargin = (int) offsetC;
		}
		// Set after the block so later passes skip it, and the offsets and animations stay fixed
		// to the first measurement.
		measured = true; 
	}
	public void setmListener(MessageSendListener listener) {
		this.listener = listener;
	}
}
