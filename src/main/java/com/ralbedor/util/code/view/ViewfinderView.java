/*
 * Draws an animated scan line over the camera preview, moving it within the CameraManager framing
 * rectangle and scheduling its own redraws. On each measure it resizes the sibling preview surface
 * to match the background image. A light toggle switches the line to transparent drawing with
 * immediate redraws, and result points arrive from the decoder callback.
 */
package com.ralbedor.util.code.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.ResultPoint;
import com.ralbedor.text.ToggleListener;
import com.ralbedor.member.R;
import com.ralbedor.util.code.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View implements ToggleListener {

	private Context context;
	private final Paint paint;
	private Bitmap resultBitmap;
	private int scanLineY;
	private Collection resultPoints;
	/**
	 * Set by onToggle; it is true while the light is on and selects transparent drawing.
	 */
	private boolean transparentLine = false;

	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		paint = new Paint();

		resultPoints = new HashSet<ResultPoint>(5);
	}

	// Sizes the preview surface to the background image and this view slightly larger.
	private void adjustLayout(){
		Bitmap img = ((BitmapDrawable) context.getResources().getDrawable(
				R.drawable.code_bg)).getBitmap();
		int qwidth = img.getWidth();
		int qheight = img.getHeight();
		// With a 200 by 150 background, the surface becomes 200 by 150 and this view becomes 215
		// by 165.
		final int padding = 5;
		// Requires a FrameLayout parent whose first child is the preview SurfaceView, otherwise
		// the casts fail.
		FrameLayout parent = (FrameLayout) getParent();
		SurfaceView surfaceView = (SurfaceView) parent.getChildAt(0);
		FrameLayout.LayoutParams wlp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
		wlp.width = qwidth;
		wlp.height = qheight;
		surfaceView.setLayoutParams(wlp);

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.width = qwidth + 3 * padding;
		lp.height = qheight + 3 * padding;
		setLayoutParams(lp);

	}

	private Bitmap getVerBitmap(){
		return ((BitmapDrawable) context.getResources().getDrawable(
				R.drawable.code_line)).getBitmap();

	}

	public void clearResult(){
		resultBitmap = null;
		invalidate();
	}

	/**
	 * Adds a possible result point.
	 * 
	 * @param point
	 *            The point to add.
	 */
	public void addResultPoint(ResultPoint point){
		resultPoints.add(point);
	}

	@Override
	public void onToggle(boolean lightOn){
		transparentLine = lightOn;
	}

	public Bitmap getResaultBitMap(){
		return resultBitmap;
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get().getFramingRect();
		if (frame == null) {
			return;
		}

		// The line moves 5 pixels per frame and wraps: with a frame 20 high, it is drawn at 5, 10,
		// 15, 20, then 0.
		if (scanLineY >= frame.height()) {
			scanLineY = 0;
		} else {
			scanLineY += 5;
		}

		// draw the scan line image from drawable
		Paint myPaint = paint;
		if (transparentLine) {
			myPaint.setColor(this.getResources().getColor(
					android.R.color.transparent));
		} else {
			myPaint.setColor(this.getResources().getColor(android.R.color.white));

		}
		Bitmap verBitmap = getVerBitmap();
		if (transparentLine) {
			// When scanLineY is 0, nothing is drawn and no redraw is posted, so the transparent
			// loop waits until something else invalidates the view.
			if (scanLineY > 0) {
				canvas.drawBitmap(verBitmap, 10, scanLineY - 5, myPaint);
				this.postInvalidateDelayed(0, 0, 0, frame.width(),
						frame.height());

			}
		} else {
			canvas.drawBitmap(verBitmap, 10, scanLineY, myPaint);
			// Schedules the next frame 5 milliseconds later, for a region the size of the framing
			// rectangle starting at the view's origin.
			this.postInvalidateDelayed(5, 0, 0, frame.width(), frame.height());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		adjustLayout();
	}
}
