/*
 * Shows a voice-playback horn as its background, either as a still image or as a frame animation,
 * with separate drawables for the left and right side. playSound starts the animation and sets
 * playing. stopSound stops it, clears playing and hides the view. While playing, the show methods
 * restart the animation instead of showing a still horn.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ralbedor.member.R;

public class MDLPlayVoiceImageView extends ImageView {

	private Context context;
	
	private boolean leftSide = true;
	private boolean playing;
	
	public MDLPlayVoiceImageView(Context context) {
		super(context);
		setContext(context);
	}
	
	public MDLPlayVoiceImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}

	private void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Holds the last AnimationDrawable started; each start casts the background, so those anim
	 * resources must be frame animations.
	 */
	public AnimationDrawable animation;

	@SuppressWarnings("deprecation")
	public void showStaticHorn() {
		if (animation != null && playing) {
			playSound();
		} else {
			if(leftSide) {
				this.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.social_audio_horn3));
			}else {
				this.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.social_audio_horn3_right));
			}
		}
	}

	public void setLeftSide(boolean leftSide) {
		this.leftSide = leftSide;
	}

	public void showWhiteHorn() {
		if (animation != null && playing) {
			playSound();
		} else {
			// Only the left side has a white horn; on the right side the background is left
			// unchanged.
			if(leftSide) {
				this.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.social_audio_horn1_white));
			}
		}
	}

	public void playSound() {
		this.setVisibility(View.VISIBLE);

		if (this.leftSide) {
			this.setBackgroundDrawable(getResources().getDrawable(R.anim.playsound_white));
		} else {
			this.setBackgroundDrawable(getResources().getDrawable(R.anim.playsound2));
		}
		animation = (AnimationDrawable) this.getBackground();
		animation.start();
		playing = true;
	}
	
	/**
	 * Like playSound but with other drawables and without setting playing, so the show methods can
	 * replace it with a still horn.
	 */
	public void playPrivateMsg(){
		this.setVisibility(View.VISIBLE);
		
		if (this.leftSide) {
			this.setBackgroundDrawable(getResources().getDrawable(R.anim.playsound_private_msg_left));
		} else {
			this.setBackgroundDrawable(getResources().getDrawable(R.anim.playsound_private_msg_right));
		}
		animation = (AnimationDrawable) this.getBackground();
		animation.start();
	}

	public void stopSound() {

		if (animation != null) {
			if (animation.isRunning()) {
				animation.stop();
			}
		}
		playing = false;
		this.setVisibility(View.GONE);

	}


	/** 新建播放动画并开始 */
	public void initAnimation() {
		// Unlike playSound, this leaves visibility and playing as they are.
		this.setBackgroundDrawable(getResources().getDrawable(leftSide ? R.anim.playsound_white : R.anim.playsound2));
		animation = (AnimationDrawable) this.getBackground();
		animation.start();
	}

	/** 从停下的地方继续播放动画 */
	public void resumeAnimation() {
		// Needs an animation from playSound, playPrivateMsg or initAnimation; before any of these,
		// animation is null.
		animation.start();
	}

	/** 停止动画 */
	public void stopAnimation() {
		if (animation != null) {
			animation.stop();
		}
	}

}
