/*
 * Records a short MP4 with sound from camera 0 into the app's video directory. onCreate wires the
 * touch listeners and a surface callback. initRecorder opens and configures the camera through
 * initCamera, then builds a MediaRecorder on the unlocked camera. startRecording opens a
 * timestamped file and starts a RecordTimer, stopRecording releases the recorder, and
 * resetRecording discards an unfinished clip. Package-private fields such as recording, outputPath
 * and timer are visible to the helper classes built with this activity.
 */
package com.ralbedor.group.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbedor.member.R;
import com.ralbedor.util.Logger;
import com.ralbedor.util.StorageUtil;
import com.ralbedor.util.code.camera.CameraManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class VideoCameraActivity extends Activity {
    
    private final String tag = "VideoCameraActivity";
    ProgressDialog progressDialog;
    
    View 	recordButton;
    View 	stopButton;
    View 	quitButton;
    View 	selectButton;
    
    final int minDuration = 10;// 最小计时
    final int maxDuration = 12;// 最大计时
    
    ProgressBar  timeBar;
    TextView 	   timeText;
    RecordTimer      timer;

    Handler        handler = new RecordResultHandler(this);
    MediaRecorder  mediaRecorder;
    private Camera camera = null;
    
    private SurfaceHolder surfaceHolder;
    private SurfaceView   surfaceView;
    
    /**
     * Set by initRecorder once the recorder is configured, which is before prepare has run.
     */
    boolean recorderPrepared =false;
    TimerCallback recordCallback = new ProgressTimerCallback(this);
    boolean recording = false;
    /**
     * Starts empty and becomes null after a reset. The code treats both empty and null as having
     * no clip.
     */
    String  outputPath = "";
    boolean pending = false;
    /**
     * Filled by initCamera from the chosen preview size and then used as the recording size. They
     * stay 0 if no preview size qualifies.
     */
    int videoWidth = 0;
    int videoHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog=new ProgressDialog(this);
        progressDialog.setCancelable(false);
        CameraManager.init(getApplication());
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_camera);
        timeBar = (ProgressBar) findViewById(R.id.timebar);
        quitButton = findViewById(R.id.quit_fl);
        selectButton = findViewById(R.id.select_fl);
        // Sending starts disabled, and startRecording keeps it disabled while recording.
        selectButton.setEnabled(false);
        recordButton = findViewById(R.id.record_fl);
        stopButton = findViewById(R.id.stop_fl);
        // Stop stays disabled until startRecording succeeds.
        stopButton.setEnabled(false);
        surfaceView = (SurfaceView) findViewById(R.id.videoView_serface);
        surfaceHolder = surfaceView.getHolder();
        selectButton.setOnTouchListener(new SendVideoTouchListener(this));
        quitButton.setOnTouchListener(new FinishTouchListener(this));
        surfaceHolder.addCallback(new SurfaceCallback(this));
        // Older Android versions need this surface type for camera preview, and later versions
        // ignore it.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        stopButton.setOnTouchListener(new FocusTouchListener(this));
        recordButton.setTag(false);
        recordButton.setOnTouchListener(new RecordTouchListener2(this));
        recordButton.clearFocus();
        stopButton.clearFocus();
        quitButton.clearFocus();
        selectButton.clearFocus();
    }

    @Override
    protected void onDestroy() {
        System.out.println("onDestroy");
        // The camera is released first, then a recording in progress is stopped.
        releaseCamera();
        stopRecording();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        recording = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        System.out.println("");
        // Pausing discards a clip in progress and re-enables the record button.
        resetRecording();
        recordButton.setEnabled(true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The screen is reset and a new timer made only when no clip exists. After a pause that
        // discarded a clip, outputPath is null, so this branch runs again.
        if(outputPath == null || outputPath.equals("")){
            recording = false;
            selectButton.setEnabled(false);
            timeBar.setProgress(0);
            initTimer();
        }
        super.onResume();
    }

    /**
     * The dialog reference is dropped after dismissal, so later calls and onDestroy skip it.
     */
    final void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
        	progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private long  lastClickTime=0;                //按钮上次点击时间
    private long  clickInterval = 1000;           // 按钮点击间隔时间
    private boolean canRecord = true; 
    /**
     * Returns true at most once per second. lastClickTime starts at 0, so the first call passes.
     * After a pass at time t, a call at t+600 ms fails, and one at t+1001 ms passes and restarts
     * the interval; failed calls never move it.
     */
    final boolean checkClickInterval() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime> clickInterval ) {
            this.lastClickTime = currentTime;
            return true;
        }
        return false;
    }
    
    void resetRecording() {
        // Acts only while recording or when no clip exists, so a finished clip with a path is
        // kept.
        if(recording || outputPath == null || outputPath.equals("")){
            if(recording && mediaRecorder != null){
                // stop is called only while recording, since calling stop on an idle MediaRecorder
                // throws IllegalStateException.
                mediaRecorder.stop();
            }
            if(mediaRecorder != null){
                // reset returns the recorder to its initial state, so its setup must be repeated
                // before another prepare.
                mediaRecorder.reset();
            }
            recording = false;
            if(outputPath != null && !outputPath.equals("")){
                // The partial file is deleted and the path cleared, so onResume will rebuild the
                // timer.
                new File(outputPath).delete();
            }
            outputPath = null;
        }
        // Runs in every case, so initTimer must already have created the timer. onResume does this
        // on first start because outputPath begins empty.
        timer.stop();
    }

    
    String createOutputPath(){
    	// Named by the current time in milliseconds, so time 123456 gives 123456.mp4.
    	String path=StorageUtil.getVideoDir()+"/"+System.currentTimeMillis()+".mp4";
        Logger.debug(tag, "Filepath=====" + path);
        return path;
    }
    
    void startRecording() {
        // mediaRecorder must come from initRecorder and must not have been released by
        // stopRecording.
        timeBar.setProgress(0);
        outputPath = createOutputPath();
        mediaRecorder.setOutputFile(outputPath);
        try {
            // The recording flag is set before prepare and cleared again if prepare or start
            // throws. The timer is started only on success.
            recording = true;
            // RecorderErrorListener covers prepare only. Both the error and info listeners are
            // cleared before start.
            mediaRecorder.setOnErrorListener(new RecorderErrorListener(this));
            mediaRecorder.prepare();
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            mediaRecorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            recording = false;
            return;
        } catch (IOException e) {
            e.printStackTrace();
            recording = false;
            return;
        }
        
        // recordCallback is a ProgressTimerCallback bound to this activity.
        timer.start(recordCallback);
        selectButton.setEnabled(false);
        stopButton.setEnabled(true);
    }

    void stopRecording() {
        // Does nothing unless a recorder exists and is recording. Afterwards mediaRecorder is
        // null, so initRecorder must run again before the next startRecording.
        if (mediaRecorder != null && recording) {
            mediaRecorder.stop();
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            recording = false;
        }
    }
	void initTimer(){
		timer =new RecordTimer(this);
	    timeText = (TextView)findViewById(R.id.timetext);
	    // Shows the timer's starting text before any recording begins.
	    timeText.setText(timer.formatTime());
	}
	void releaseCamera() {
		if (camera != null) {
			// The preview callback is dropped before the preview stops. lock takes the camera back
			// from MediaRecorder, after initCamera unlocked it, before release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.lock();
			camera.release();
			camera = null;
		}
	}
	@TargetApi(9)
	void initRecorder(){
		// setCamera needs an open, unlocked camera, and initCamera ends with unlock.
		initCamera();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);
        // MediaRecorder requires the sources before the output format, and the format before the
        // encoders and size. Reordering these calls throws IllegalStateException.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // The 90-degree hint tags the file so players rotate it; the frames themselves are not
        // rotated.
        mediaRecorder.setOrientationHint(90);
        // 设置输出格式
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // 设置编码格式
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Uses the preview size chosen by initCamera.
        mediaRecorder.setVideoSize(videoWidth, videoHeight);
        // Audio is 96 kbit/s, and video is 1 Mbit/s at 15 frames a second.
        mediaRecorder.setAudioEncodingBitRate(96000);
        mediaRecorder.setVideoEncodingBitRate(1000000);
        mediaRecorder.setVideoFrameRate(15);
        // RecorderStopListener stays the error listener until startRecording replaces it.
        mediaRecorder.setOnErrorListener(new RecorderStopListener(this));
        mediaRecorder.setPreviewDisplay( surfaceHolder.getSurface());
        // 1000*60*2 = 120000 ms, which caps a clip at two minutes.
        mediaRecorder.setMaxDuration(1000*60*2);
        recorderPrepared = true;
        Logger.debug(tag, " initRecoreder width:"+videoWidth+" height: "+videoHeight);
	}

	@TargetApi(9)
	void initCamera() {
		camera = Camera.open(0);
		camera.setDisplayOrientation(CameraManager.getInstance().orientation);
		boolean flag = false;
		Camera.Parameters p = camera.getParameters();
		List<Camera.Size> sizeList = p.getSupportedPreviewSizes();
		for (int i = 0; i < sizeList.size(); i++) {
			Camera.Size size = (Camera.Size) sizeList.get(i);
			Logger.debug(tag, " Camera width:" + size.width + "   height:" + size.height);
			// The first size exactly 640 pixels wide wins, for example 640x480.
			if (size.width == 640) {
				videoWidth = size.width;
				videoHeight = size.height;
				flag = true;
				p.setPreviewSize(size.width, size.height);
				break;
			}
		}
		if (!flag) {
			// Otherwise the first listed size wider than 640 is taken in list order, not the
			// smallest. From 1280x720, 800x480 and 320x240 it picks 1280x720. If none qualifies,
			// no preview size is set.
			for (int i = 0; i < sizeList.size(); i++) {
				Camera.Size size = (Camera.Size) sizeList.get(i);
				if (size.width > 640) {
					videoWidth = size.width;
					videoHeight = size.height;
					p.setPreviewSize(size.width, size.height);
					break;
				}
			}
		}
		// Auto focus is set only if the camera lists it among its supported modes.
		List<String> focusList = camera.getParameters().getSupportedFocusModes();
		for (int i = 0; i < focusList.size(); i++) {
			if (Camera.Parameters.FOCUS_MODE_AUTO.equals(focusList.get(i))) {
				p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				break;
			}
		}
		p.setJpegQuality(100);
		camera.setParameters(p);
		// A failed preview start is only printed, and setup continues.
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Focus is requested while the camera is still locked. unlock then hands the camera to the
		// MediaRecorder built in initRecorder.
		camera.autoFocus(new AutoFocusListener(this));
		camera.unlock();
	}

}
