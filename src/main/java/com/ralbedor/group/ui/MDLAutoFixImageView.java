/*
 * Sizes itself to the aspect ratio of the guideimg_default480 drawable, scaling its height to
 * match whatever width it is measured at.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralbedor.member.R;

public class MDLAutoFixImageView extends ImageView {

	private float imageHeight = 0.0f;
	private float imageWidth = 0.0f;
	
	public MDLAutoFixImageView(Context context, AttributeSet attrs){
		super(context, attrs);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		BitmapFactory.decodeResource(getResources(), R.drawable.guideimg_default480, options);
		
		imageWidth = options.outWidth;
		imageHeight = options.outHeight;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		float fixedW = getMeasuredWidth()/imageWidth;
		// E.g. a 480 by 800 image measured at width 720 gives 720 / 480 = 1.5 and height 1200; the
		// new height is set on the layout params, so it applies on the next layout pass.
		float fixedH = imageHeight * fixedW;
		getLayoutParams().height = (int) fixedH;
	}


}
