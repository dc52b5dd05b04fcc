/*
 * Cycles through cached ImageViews every three seconds, with a half-second fade in and out.
 * getImageView hands out images by index. It creates the next image when the index equals the
 * cache size, and re-adds a cached image that is no longer a child. Callers should therefore ask
 * for indexes in order from 0.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.ralbedor.member.R;

import java.util.ArrayList;
import java.util.List;

public class MDLFlipper extends ViewFlipper {
	
	private List imageViews;
	int padding = 0;
	private int itemHeight = 0;
	private int itemWidth = 0;
	
	public MDLFlipper(Context context) {
		super(context);
		init();
	}
	
	public MDLFlipper(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}

	private void init() {
		padding = (int)getResources().getDimension(R.dimen.dimen2dp);
		// -1 is MATCH_PARENT for the layout params built in getImageView until setItemSize changes
		// it.
		itemHeight = -1;
		itemWidth = -1;
		
		imageViews = new ArrayList(0);
		setFlipInterval(3000);

		AlphaAnimation in = new AlphaAnimation(0f , 1.0f);

		in.setDuration(500);

		AlphaAnimation out = new AlphaAnimation(1.0f , 0f);

		out.setDuration(500);

		setInAnimation(in);

		setOutAnimation(out);

		
	}
	
	
	private boolean isDetached(ImageView image) {
		return this.indexOfChild(image) == -1;
	}
	
	public ImageView getImageView(int index){
		ImageView image  = null;

		// An index beyond the cache size reaches the else branch, where imageViews.get throws
		// IndexOutOfBoundsException.
		if(imageViews.size() == index){
			image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_XY);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth,itemHeight);
			layoutParams.gravity = Gravity.CENTER;

			//设置图片间隔,像素
			image.setPadding(padding, padding, padding, padding);

			image.setLayoutParams(layoutParams);
			image.setAdjustViewBounds(true);

			this.addView(image);
			imageViews.add(image);
		}else{
			image  = (ImageView) imageViews.get(index);

			if(isDetached(image)) {
				this.addView(image);
			}
		}
		return image;
	}
	
	
	/**
	 * Takes height before width and affects only images created after the call.
	 */
	public void setItemSize(int height, int width) {
		this.itemHeight = height;
		this.itemWidth = width;
		
	}
	
	public void removeViewsFrom(int start) {
		// A start of -1, or one at or past the child count, removes nothing.
		if(start != -1) {
			int count = getChildCount() - start;
			if(count > 0) {
				removeViews(start, count);
			}
		}
	}
	
	@Override
	public void removeViewAt(int index) {
		// Keeps cache and children in step by index; indexes past the cache size are ignored.
		if(index < imageViews.size()) {
			imageViews.remove(index);
			super.removeViewAt(index);
		}
	}
	
	@Override
	public void showNext() {
		// With one child or none this does nothing, so a lone image isn't faded out by flipping.
		if(getChildCount() > 1) {
			super.showNext();
		}
	}
	
	@Override
	public void showPrevious() {
		if(getChildCount() > 1) {
			super.showPrevious();
		}
	}

}
