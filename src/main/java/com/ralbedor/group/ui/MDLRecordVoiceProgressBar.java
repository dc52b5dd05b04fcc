/*
 * An ImageView that decodes each image resource to a bitmap and shows it through a
 * VoiceProgressDrawable built with this view, plus a progress value that setProgress stores before
 * a redraw.
 */
package com.ralbedor.group.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MDLRecordVoiceProgressBar extends ImageView {

	public MDLRecordVoiceProgressBar(Context context){
		super(context);
	}
	
	public MDLRecordVoiceProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setImageResource(int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
		super.setImageDrawable(new VoiceProgressDrawable(this,this.getResources(),bitmap));
	}
	
	float progress = 0;
	public void setProgress( float progress ){
		this.progress = progress;
		// Values above 1 are capped at 1; values below 0 are stored unchanged.
		if( this.progress >= 1 )
			this.progress = 1;
		// Forces a redraw so the drawable is painted again with the new value.
		invalidate();
	}
}
