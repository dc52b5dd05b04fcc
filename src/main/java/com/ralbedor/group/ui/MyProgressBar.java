/*
 * A volume meter that draws one vertical bar per sample, centered on a horizontal baseline, with a
 * dot at the current slot. In record mode each setVolume call adds a bar at the next slot, and
 * reset clears them. startPlayback switches to play mode, where drawing uses playLines and
 * playIndex instead, and starts a PlaybackThread built with this view. setVolume and reset send
 * message 1 to a UiHandler rather than calling invalidate themselves.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.ralbedor.member.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * @classname MyProgressBar<br/>
 * @description 自定义进度条控件<br/>
 */
public class MyProgressBar extends View {
	/** X坐标 */
	private int startX;
	/** Y坐标 */
	private int baseY;
	/** 曲线个数 */
	private final int barCount = 60;
	/** 当前高度 */
	private float currentVolume;
	/** 曲线宽度 */
	private float barWidth;
	/** 总宽度 */
	private float viewWidth;
	/** 最大百分比 */
	private final int maxPercent = 100;
	/** 最大音量 */
	private float maxVolume = 1000F;

	/** 采样记录 */
	int sampleIndex = 0;

	/** 录音线ArrayList */
	ArrayList recordLines = new ArrayList();
	/** 回放线ArrayList */
	ArrayList playLines = new ArrayList();
	/** 回放播放索引 */
	int playIndex = 0;
	/** 模式：录音或回放 */
	ProgressMode progressMode = ProgressMode.RECORD;
	/** UI消息 */
	Handler handler = new UiHandler(this);

	/**
	 * 开始播放
	 */
	public void startPlayback() { 
		// Only the mode and playLines change here; playIndex keeps its old value.
		this.progressMode = ProgressMode.PLAY;
		playLines = new ArrayList();
		new PlaybackThread(this).start();
	}

	/** 请求停止 */
	boolean stopRequested;

	/**
	 * 停止录音
	 */
	public void stopRecording() {
		// Only raises stopRequested; the mode and the recorded bars stay as they are.
		stopRequested = true;
	}

	/**
	 * 复位控件状态
	 */
	public void reset() {
		// Returns to record mode with no bars and the dot at the left, and also raises
		// stopRequested. playIndex and playLines are left unchanged.
		this.stopRequested = true;
		this.progressMode = ProgressMode.RECORD;
		recordLines.clear();
		sampleIndex = 0;
		handler.sendEmptyMessage(1);
	}

	/**
	 * 画控件
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Both branches draw the same baseline, bars and 5px dot. They differ only in which list
		// and which index they use.
		switch (this.progressMode) {
		case RECORD: {
			Paint backgroundPaint = new Paint();
			backgroundPaint.setColor(this.getResources().getColor(R.color.my_progressbar_line));
			backgroundPaint.setStrokeWidth(3);
			// A 3px baseline runs from startX to getRight(). startX is in local coordinates;
			// getRight() is in parent coordinates and only reaches to or past the right edge.
			canvas.drawLine(startX, baseY, this.getRight(), baseY, backgroundPaint);

			Paint linePaint = new Paint();
			linePaint.setColor(this.getResources().getColor(R.color.my_progressbar_fg));
			// The stroke width equals the slot width, so neighboring bars touch.
			linePaint.setStrokeWidth(barWidth);
			linePaint.setAntiAlias(true);
			Iterator i = recordLines.iterator();
			while (i.hasNext()) {
				VolumeLine l = (VolumeLine) i.next();
				canvas.drawLine(l.startX, l.startY, l.stopX, l.stopY, linePaint);
			}
			
			Paint circlePaint = new Paint();
			circlePaint.setColor(this.getResources().getColor(R.color.my_progressbar_point));
			circlePaint.setAntiAlias(true);
			// The dot sits at the slot the next sample will take: with barWidth 10 and 3 samples
			// recorded, it is at x 30.
			canvas.drawCircle(startX + sampleIndex * barWidth, baseY, 5, circlePaint);
		}
			break;
		case PLAY: {
			Paint backgroundPaint = new Paint();
			backgroundPaint.setColor(this.getResources().getColor(R.color.my_progressbar_line));
			backgroundPaint.setStrokeWidth(3);
			canvas.drawLine(startX, baseY, this.getRight(), baseY, backgroundPaint);

			Paint linePaint = new Paint();
			linePaint.setColor(this.getResources().getColor(R.color.my_progressbar_fg));
			linePaint.setStrokeWidth(barWidth);
			linePaint.setAntiAlias(true);
			Iterator i = playLines.iterator();
			while (i.hasNext()) {
				VolumeLine l = (VolumeLine) i.next();
				canvas.drawLine(l.startX, l.startY, l.stopX, l.stopY, linePaint);
			}
			
			Paint circlePaint = new Paint();
			circlePaint.setColor(this.getResources().getColor(R.color.my_progressbar_point));
			circlePaint.setAntiAlias(true);
			canvas.drawCircle(startX + playIndex * barWidth, baseY, 5, circlePaint);
		}
			break;
		}
	}

	/**
	 * 重新测量控件大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// getWidth() is the width from the last layout, so on a measure before any layout it is 0
		// and the 5px fallback applies. Example: a 600px view gives 600 / 60 = 10px slots.
		viewWidth = this.getWidth();
		barWidth = viewWidth / barCount;
		if (barWidth == 0f) {
			barWidth = 5;
		}
		startX = 0;
		// Used both as the baseline y and as the largest half-height a bar can have, so bars span
		// y 0 to 200.
		baseY = maxPercent;
	}

	/**
	 * 构造函数
	 * @param context
	 */
	public MyProgressBar(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 */
	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 初始化控件
	 */
	private void initView(final Context context) {
	}

	/**
	 * 设置音量大小
	 * @param gradient
	 */
	public void setVolume(float gradient) {
		// Maps the input onto 0..100 against a full scale of 1000. Example: 500 gives ratio 0.5
		// and a half-height of 50, while 2500 gives ratio 2.5 and is capped to 100.
		float ratio = gradient / maxVolume;
		if (ratio > 1) {
			currentVolume = maxPercent;
		} else {
			currentVolume = ratio * maxPercent;
		}

		// Example: barWidth 10, sampleIndex 3 and half-height 50 give a bar at x 30 from y 50 to
		// 150.
		float x = sampleIndex * barWidth + startX;
		float top = baseY - currentVolume;
		float bottom = baseY + currentVolume;
		VolumeLine line = new VolumeLine(this, x, top, x, bottom);
		// sampleIndex equals recordLines.size() as long as only setVolume and reset change them,
		// so this insert is an append.
		recordLines.add(sampleIndex, line);
		sampleIndex++;

		 handler.sendEmptyMessage(1);
	}
}
