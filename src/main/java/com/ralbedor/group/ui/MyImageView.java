/*
 * An ImageView that paints two white, centered text labels over its image and sends touches to an
 * ImageTouchListener built with this view. The label positions come from the drawable's intrinsic
 * width, read once in the attrs constructor. setOneText and setThreeText redraw with new text.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ralbedor.member.R;

/**
 * @classname MyImageView<br/>
 * @description 自定义按钮点击事件<br/>
 */
public class MyImageView extends ImageView {

	/** 按钮单击事件 */
	ButtonsClickListener buttonsClickListener;
	
	
	
	Rect textBounds = new Rect();
	Paint textPaint = new Paint();
	
	float centerOffset = 0;
	int imageWidth;
	int imageHeight;
	float thirdOffset;
	String oneText;
	String threeText;
	
	/**
	 * 构造函数（代码调用）
	 * @param context
	 */
	public MyImageView(Context context) {
		super(context);
	}
	
	/**
	 * 构造函数（布局调用）描述布局文件时调用
	 * @param context
	 * @param attrs
	 */
	public MyImageView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		// Needs a drawable set in the layout XML, since getDrawable() is read right after super.
		// The intrinsic size is kept even if the image changes later.
		imageWidth = getDrawable().getIntrinsicWidth();
		imageHeight = getDrawable().getIntrinsicHeight();
		
		// Integer division comes first: an intrinsic width of 101 gives centerOffset 50 and
		// thirdOffset 25.
		centerOffset = imageWidth/2;
		thirdOffset = centerOffset /2;
		oneText = "0";
		threeText = "0";

		this.setOnTouchListener(new ImageTouchListener(this));
	}
	
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The paint is set up again on every draw, with its text size taken from a dimension
		// resource.
		textPaint.setAntiAlias(true);
		textPaint.setColor(0xffffffff);
		int textSize = (int)this.getContext().getResources().getDimension(R.dimen.pic_btn_textsize);
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(Typeface.SERIF);
		textPaint.setTextAlign(Paint.Align.CENTER);
		
		//画图片按钮1上面文字
		canvas.drawText(oneText, imageWidth/2, imageWidth/2+textPaint.getTextSize()/2, textPaint);
		//画图片按钮3上面文字
		canvas.drawText(threeText, imageWidth/2, imageWidth*3+centerOffset+textPaint.getTextSize()/3, textPaint);
	}

	/**
	 * 设置按钮单击事件
	 * @param listener
	 */
	public void setOnButtonsClickListener(ButtonsClickListener listener) {
		this.buttonsClickListener = listener;
	}
	
	/**
	 * 设置单击事件
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
	}

	
	public void setOneText( String text ){
		this.oneText = text;
		// invalidate schedules onDraw so the new label appears.
		invalidate();
	}
	public void setThreeText( String text ){
		this.threeText = text;
		invalidate();
	}
	
}
