/*
 * Shows three images in matrix scale mode, each with its own Matrix, and starts an
 * ImageAnimationThread given this activity. The zoom, scale and page-size fields are
 * package-visible values that thread and ImageCycleHandler can read.
 */
package com.ralbedor.activity;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.ralbedor.member.R;

public class InformationActivity extends Activity {

	ImageView imageView1;
	ImageView imageView2;
	ImageView imageView3;
	
	Matrix matrix1;
	Matrix matrix2;
	Matrix matrix3;
	
	int zoomStep = 2;
	
	float startZoom = 240.0f;
	float minZoom = 30.0f;
	float midZoom = 100.0f;
	float maxZoom = 500.0f;
	
	float minScale = 0.8f;
	float maxScale = 1.1f;

	private boolean isAnimating = false;
	
	int pageWidth;
	int pageHeight;
	
	int currentIndex = 0;
	
	Handler handler = new ImageCycleHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_aaa);
		imageView1 = (ImageView) findViewById(R.id.imageview1);
		imageView2 = (ImageView) findViewById(R.id.imageview2);
		imageView3 = (ImageView) findViewById(R.id.imageview3);

		// MATRIX scale type lets each view's own Matrix control how its image is drawn.
		imageView2.setScaleType(ImageView.ScaleType.MATRIX);
		imageView1.setScaleType(ImageView.ScaleType.MATRIX);
		imageView3.setScaleType(ImageView.ScaleType.MATRIX);
		matrix1 = new Matrix();
		matrix2 = new Matrix();
		matrix3 = new Matrix();
		// With startZoom 240, pageWidth is 80 and pageHeight is 400.
		pageWidth = (int) (startZoom / 3);
		pageHeight = pageWidth*5;
		ImageAnimationThread thread = new ImageAnimationThread(this);
		thread.start();
	}

}
