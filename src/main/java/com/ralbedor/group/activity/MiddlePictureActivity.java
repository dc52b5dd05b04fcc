/*
 * Previews a captured or chosen picture before it is handed on to the next screen. onCreate copies
 * the caller's extras into a reused intent and picks the target screen and image path from the
 * "fromWhere2" or "activityname" extra. It then sizes the ImageView and loads the image through
 * ImageLoader. Rotate turns the shown bitmap 90 degrees in RotateTask, writes it back to the same
 * path and displays it. OK starts the chosen screen with the copied intent; cancel only finishes,
 * and the back key is swallowed.
 */
package com.ralbedor.group.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralbedor.group.activity.sendMessage.SendMessageActivity2;
import com.ralbedor.member.R;
import com.ralbedor.util.image.ImageLoader;
import com.ralbedor.util.image.ImageUtil;

public class MiddlePictureActivity extends Activity {
	String activityName = "";
	String fromWhere="";
	/**
	 * Receives the caller's extras in onCreate and is reused as the outgoing intent on OK, so
	 * those extras pass through unchanged.
	 */
	Intent intent = new Intent();
	String imageUri = "";
	ImageView pictureView;
	
	Button okButton, cancelButton, rotateButton;
	
	/** 显示图片 */
	ImageLoader imageLoader;
	
	/**
	 * Set when the screen is created and reset before each rotation; isWithinTimeout measures from
	 * it.
	 */
	long startTime = 0;
	/** 超时限制 */
	int timeoutMillis = 1000;

	/**
	 * Shows a dialog that the user cannot cancel while a rotation runs; onPostExecute removes it
	 * through dismissProgress.
	 */
	final void showProgress(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	final void showBitmap(final Bitmap bm){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pictureView.setImageBitmap(bm);
			}
		});
	}
	
	/**
	 * The field is nulled after dismissing, so the next showProgress always builds a fresh dialog.
	 */
	final void dismissProgress(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Example: startTime 10000 and now 10800 gives 800, which is within 1000, so this returns
	 * true.
	 */
	final boolean isWithinTimeout() {
		return (System.currentTimeMillis() - startTime) <= timeoutMillis;
	}
	
	public ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		imageLoader = new ImageLoader(this, 0);
		
		setContentView(R.layout.activity_middlepicture);
		okButton = (Button) findViewById(R.id.ok_btn);
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		rotateButton = (Button) findViewById(R.id.ra_btn);
		pictureView = (ImageView) findViewById(R.id.middlepic);
		okButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// fromWhere wins over activityName, as in onCreate; if fromWhere is set but
				// matches no case, the class chosen in onCreate stays on the intent.
				if(fromWhere!=null&&!fromWhere.equals("")){
					if(fromWhere.equals("RecordVoiceActivity")){
						intent.setClass(MiddlePictureActivity.this, RecordVoiceActivity.class);
					}else if(fromWhere.equals("PrivateMessageActivity")){
						intent.setClass(MiddlePictureActivity.this, PrivateMessageActivity.class);
					}
					else if(fromWhere.equals("SettingMemberHeadImg")){
						intent.setClass(MiddlePictureActivity.this, SettingMemberHeadImg.class);
					}else if(fromWhere.equals("SendMessageActivity")){
						intent.setClass(MiddlePictureActivity.this, SendMessageActivity2.class);
					}
				}
				else if (activityName.equals("MandalaGalleryActivity"))
				{
					intent.setClass(MiddlePictureActivity.this, GroupIndexActivity.class);
				}else if (activityName.equals("RecordVoiceActivity"))
				{
					intent.setClass(MiddlePictureActivity.this, RecordVoiceActivity.class);
				}else if (activityName.equals("PrivateMessageActivity"))
				{
					intent.setClass(MiddlePictureActivity.this, PrivateMessageActivity.class);
				}
				
				
				startActivity(intent);
				finish();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// Copies the incoming extras into the reused intent, so the getStringExtra calls below
		// read the caller's values.
		intent.fillIn(getIntent(), Intent.FILL_IN_DATA);
		activityName = intent.getStringExtra("activityname");
		fromWhere=intent.getStringExtra("fromWhere2");
		
		// The "MandalaGalleryActivity" caller supplies its path in "selectMediaPath"; every other
		// matched caller supplies it in "CAPTUREIMAGEURI".
		if(fromWhere!=null&&!fromWhere.equals("")){
			if(fromWhere.equals("RecordVoiceActivity")){
				intent.setClass(MiddlePictureActivity.this, RecordVoiceActivity.class);
				imageUri = intent.getStringExtra("CAPTUREIMAGEURI");
			}else if(fromWhere.equals("PrivateMessageActivity")){
				intent.setClass(MiddlePictureActivity.this, PrivateMessageActivity.class);
				imageUri = intent.getStringExtra("CAPTUREIMAGEURI");
			}
			else if(fromWhere.equals("SettingMemberHeadImg")){
				intent.setClass(MiddlePictureActivity.this, SettingMemberHeadImg.class);
				imageUri = intent.getStringExtra("CAPTUREIMAGEURI");
			}
			else if(fromWhere.equals("SendMessageActivity")){
				intent.setClass(MiddlePictureActivity.this, SendMessageActivity2.class);
				imageUri = intent.getStringExtra("CAPTUREIMAGEURI");
			}
		}else if (activityName.equals("MandalaGalleryActivity"))
		{
			intent.setClass(MiddlePictureActivity.this, GroupIndexActivity.class);
			imageUri = intent.getStringExtra("selectMediaPath");
		}else if (activityName.equals("RecordVoiceActivity"))
		{
			intent.setClass(MiddlePictureActivity.this, RecordVoiceActivity.class);
			imageUri = intent.getStringExtra("CAPTUREIMAGEURI");
		}else if (activityName.equals("PrivateMessageActivity"))
		{
			intent.setClass(MiddlePictureActivity.this, PrivateMessageActivity.class);
			imageUri = intent.getStringExtra("CAPTUREIMAGEURI");
		}
		
		// Index 0 is treated as width and index 1 as height, as the screen checks below show.
		float[] wh = ImageUtil.getImageSize(imageUri); 
		LinearLayout.LayoutParams linearLayoutParams = null;
		/**小图显示效果调整*/
		if(wh[0]<200){
			float tempRatio=200/wh[0];
			
			
			wh[0]=200;
			wh[1]=wh[1]*tempRatio;
			
		}
		int wt = (int) wh[0];
		int ht = (int) wh[1];
		linearLayoutParams = new LinearLayout.LayoutParams(wt, ht);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;

		// An image wider than the screen makes the view fill its parent, and the load width is
		// capped at the screen width; the height is capped separately below.
		if(wh[0] >screenWidth){
			wt = screenWidth;
			linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		}
		if(wh[1] > screenHeight){
			ht = screenHeight;
		}
		pictureView.setLayoutParams(linearLayoutParams);
		imageLoader.displayImage(imageUri,pictureView,3,wt,ht);
		
		rotateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Matrix matrix = new Matrix();
				matrix.postRotate(90.0f);
				// Rotates whatever is displayed now, so each press adds another 90 degrees to the
				// previous result.
				Drawable drawable = pictureView.getDrawable();
				
				// No image yet: nothing is rotated and no progress dialog is shown.
				if(drawable != null){
					showProgress();
					// Restarting the clock gives each rotation a full timeoutMillis window.
					startTime = System.currentTimeMillis();
					Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
					
					// The task reads the matrix from params[0] and the bitmap from params[1].
					new RotateTask().execute(matrix,bitmap);
				}
				
			}
			
		});
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * Builds the rotated bitmap off the UI thread, saves it over imageUri and returns it;
	 * onPostExecute then closes the dialog and shows the result.
	 */
	final class RotateTask extends AsyncTask<Object, Void, Bitmap>{
		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bmp = null;
			// With a non-null bitmap the loop runs once and breaks; with a null one it spins until
			// the timeout passes and returns null.
			while (isWithinTimeout()) {
				if (params[1] != null) {
					bmp = Bitmap.createBitmap(((Bitmap) params[1]), 0, 0, ((Bitmap)params[1]).getWidth(),
							((Bitmap)params[1]).getHeight(), (Matrix) params[0], true);
					// The turned picture replaces the file, so OK hands the caller the rotated picture.
					ImageUtil.write(bmp, imageUri);
					break;
				}
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			dismissProgress();
			// A null result leaves the earlier image on screen.
			if(result != null){
				showBitmap(result);
			}
			
		}
		
	}
	
	
	@Override
	protected void onDestroy()
	{
		// Releases the loader, then recycles the displayed bitmap unless it is already recycled,
		// so its memory is freed with the screen.
		ImageLoader.release(imageLoader, this);
		BitmapDrawable bd = (BitmapDrawable) pictureView.getDrawable();
		if(bd!=null&&bd.getBitmap()!=null&&!bd.getBitmap().isRecycled())
		bd.getBitmap().recycle();
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consuming back leaves OK and cancel as the ways out of this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		} else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
