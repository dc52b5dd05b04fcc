/*
 * Plays one video whose path and thumbnail path come from the intent extras videoPath and
 * thumbPath. adjustVideoLayout gives the thumbnail and the VideoView one shared layout size.
 * Playback starts at once when a path is given. Listener classes built with this activity handle
 * preparation, errors, completion, touches and the play and stop buttons, and pausing releases the
 * player.
 */
package com.ralbedor.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralbedor.group.ui.VideoView;
import com.ralbedor.member.R;
import com.ralbedor.util.Logger;
import com.ralbedor.util.image.ImageLoader;
import com.ralbedor.util.image.ImageUtil;
import com.umeng.analytics.MobclickAgent;

public class VideoViewActivity extends Activity{
	ProgressBar progressBar;
	ImageView thumbImage;
	VideoView videoView;
	Button playButton;
	Button stopButton;
	ImageView iconImage;
	ImageLoader fileLoader;
	String thumbPath;
	String videoPath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent=getIntent();
		videoPath=intent.getStringExtra("videoPath");
		Logger.debug("videoViewActivity===", "videoMessageLayout===================play========" + videoPath);
		thumbPath=intent.getStringExtra("thumbPath");
		Logger.debug("VideoViewActivity", "VideoViewActivityTHBpath:"+thumbPath+"   videoPath   ====="+videoPath);
		setContentView(R.layout.activity_video_view);
		thumbImage=(ImageView)findViewById(R.id.playvideo_thumb_pic_iv_id);
		progressBar=(ProgressBar)findViewById(R.id.group_message_progress_id);
		playButton=(Button)findViewById(R.id.play);
		stopButton=(Button)findViewById(R.id.stop);
		videoView=(VideoView) findViewById(R.id.videoview);
		iconImage=(ImageView)findViewById(R.id.playvideo_icon_pic_iv_id);
		fileLoader = new ImageLoader(this, 255);
		adjustVideoLayout();
		// Loads the thumbnail with file caching but without memory caching, following AQuery's
		// image(url, memCache, fileCache).
		new AQuery(thumbImage).id(thumbImage).image(thumbPath, false, true);
		videoView.setOnPreparedListener(new VideoPreparedListener(this));
		thumbImage.setOnClickListener(new PlayClickListener(this));
		videoView.setOnErrorListener(new VideoErrorListener(this));
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		videoView.setOnTouchListener(new PlayPauseTouchListener(this));
		playButton.setOnClickListener(new ReplayClickListener(this));
		stopButton.setOnClickListener(new StopClickListener(this));
		// Without a video path the screen shows only a disabled thumbnail and icon and hides the
		// progress bar.
		if(TextUtils.isEmpty(videoPath)){
			videoView.setEnabled(false);
			iconImage.setVisibility(View.VISIBLE);
			iconImage.setEnabled(false);
			thumbImage.setEnabled(false);
			thumbImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}else{
			try {
				videoView.setVideoPath(videoPath);
				videoView.start();
			} catch (Exception e) {
				// If setting the path or starting playback throws, a toast is shown and the screen
				// closes.
				Toast.makeText(this, "未发现视频", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
	void adjustVideoLayout(){
		// Height defaults to the screen height. It is replaced by the thumbnail's proportions
		// scaled to the screen width when a cached thumbnail is found. A 480x360 thumbnail on a
		// 1080-pixel-wide screen gives 360 × (1080 / 480) = 810.
		int width=getResources().getDisplayMetrics().widthPixels;
		float heigh=getResources().getDisplayMetrics().heightPixels;
		String size=fileLoader.getCachePath(thumbPath);
		if( size != null&&!size.equals("")){
			float[] wh=ImageUtil.getImageSize(size);
			// Requiring a positive width avoids dividing by zero when the image size is unknown.
			if(wh[0]>0){
				heigh=wh[1]*(width/wh[0]);
			}
		}
		android.widget.FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(width, (int)heigh);
		lp.gravity=Gravity.CENTER;
		thumbImage.setLayoutParams(lp);
		// The video view gets a copy of the same size, so both views overlap, centered.
		android.widget.FrameLayout.LayoutParams vp=new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams)lp);
		vp.gravity=Gravity.CENTER;
		videoView.setLayoutParams(vp);
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
		// After a pause the player is released and the icon shown again.
		videoView.releasePlayer();
		progressBar.setVisibility(View.GONE);
		iconImage.setVisibility(View.VISIBLE);
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Focus moves to the play button, and playback is not restarted here.
		MobclickAgent.onResume(this);
		playButton.requestFocus();
	}

}
