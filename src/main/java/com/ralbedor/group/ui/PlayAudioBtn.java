/*
 * A round playback button that splits each touch-down into three zones measured from its centre:
 * an inner disc pauses, the right side stops and the left side plays, and each is reported to the
 * PlayAudioBtnListener. setPlay(boolean) then switches the linked MDLPlayVoiceImageView and
 * TextView, so setPlay(view) and setText must be called first.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbedor.member.R;

/**
 * 
 * 分组种录音播放的按钮 中心为暂停 左侧为播放 右侧为停止
 */
public class PlayAudioBtn extends ImageView {
	/**
	 * 正在播放，处于播放状态
	 */
	private boolean playing = false;
	PlayAudioBtnListener clickListener;
	private boolean pressed = false;
	private int measuredHeight = 0;
	private int measuredWidth = 0;
	private int centerX = 0;
	private int centerY = 0;
	/**
	 * Half the measured height, set in onMeasure. The pause disc's radius is radius - radius/2 in
	 * integer arithmetic.
	 */
	private int radius = 0;
	private MDLPlayVoiceImageView playView;
	private TextView text;

	public PlayAudioBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		initImage();
	}

	public PlayAudioBtn(Context context) {
		super(context);
		initImage();
	}

	/**
	 * 触点到控件中心的距离
	 */
	private double distanceFromCenter(float x, float y) {

		float fx = centerX - x;
		float fy = centerY - y;

		return Math.sqrt(fx * fx + fy * fy);
	}

	private void initImage() {
		setImageResource(R.drawable.paly_audio_btn);
	}

	public MDLPlayVoiceImageView getPlay() {
		return playView;
	}

	public TextView getText() {
		return text;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int[] location = new int[2];
		getLocationOnScreen(location);
		centerX = (right - left) / 2;
		centerY = (bottom - top) / 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredHeight = getMeasuredHeight();
		radius = measuredHeight / 2;
		measuredWidth = getMeasuredWidth();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// pressed stays set until ACTION_UP, so only the first down of a gesture is
			// dispatched. It is set even when no listener is attached.
			if (!pressed) {
				if (clickListener != null) {
					float eventx = event.getX();
					// Example: a height of 100 gives radius 50 and a 25 px pause disc. With a
					// width of 100 (centerX 50), a touch at (80,50) lies 30 px out and right of
					// centre, so onStop fires.
					if (distanceFromCenter(eventx, event.getY()) <= radius
							- radius / 2) {
						clickListener.onPause(this);
					} else {
						if (centerX < eventx) {

							clickListener.onStop(this);
						} else {
							clickListener.onPlay(this);
						}
					}
				}
				pressed = true;
			}
			break;
		case MotionEvent.ACTION_UP:

			pressed = false;
			break;
		}
		return true;
	}

	public void setOnPlayBtnClick(PlayAudioBtnListener ppbl) {
		this.clickListener = ppbl;
	}

	public void setPlay(MDLPlayVoiceImageView play) {
		this.playView = play;
	}

	/**
	 * true 为播放状态
	 */
	public void setPlay(boolean playing) {
		this.playing = playing;
		if (!playing) {
			playView.stopSound();
			text.setVisibility(View.VISIBLE);
		} else {
			playView.playSound();
			text.setVisibility(View.GONE);
		}
	}

	public void setText(TextView text) {
		this.text = text;
	}
}
