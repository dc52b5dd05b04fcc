/*
 * Scans QR codes either from the live camera preview or from one picture picked in the gallery.
 * The last "/"-separated segment of the decoded text goes to a static ResultListener, and the
 * screen then finishes. initViews calls resumeScanning, which opens the camera at once if a
 * surface exists or registers as a SurfaceHolder callback so surfaceChanged opens it later.
 * handleDecodeResult takes a decoded Result, while a gallery pick goes through onActivityResult to
 * a ScanBitmapThread, and decodeBitmap decodes a bitmap directly. onPause closes the camera and
 * handler; onResume restarts scanning only while the viewfinder is visible.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.ralbedor.activity.BaseActivity;
import com.ralbedor.member.R;
import com.ralbedor.text.ResultListener;
import com.ralbedor.text.ToggleListener;
import com.ralbedor.ui.TitleBar2;
import com.ralbedor.util.code.BitmapLuminanceSource;
import com.ralbedor.util.code.camera.CameraManager;
import com.ralbedor.util.code.decoding.CaptureHandler;
import com.ralbedor.util.code.decoding.InactivityTimer;
import com.ralbedor.util.code.view.ViewfinderView;
import com.ralbedor.util.gallery.GalleryFragmentActivity;
import com.ralbedor.util.gallery.GalleryItem;
import com.ralbedor.util.image.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫描二维码
 */
public class SMDimensionalCodeActivity extends BaseActivity implements
		SurfaceHolder.Callback, View.OnClickListener {
	/**
	 * Applied to both the left and right channels of the beep.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;

	/**
	 * Becomes true on the first surfaceChanged. It is cleared by surfaceDestroyed and when
	 * returning from the gallery.
	 */
	boolean hasSurface;
	private Vector decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer beepPlayer;
	private boolean playBeep;
	private boolean vibrateOnScan;
	/**
	 * Set when the gallery is opened. resumeScanning then clears hasSurface so the camera waits
	 * for a fresh surfaceChanged.
	 */
	private boolean fromGallery;
	private CloseDialogReceiver scanReceiver;

	private ViewfinderView viewfinderView;
	private SurfaceView previewSurface;
	/**
	 * This is the viewfinder itself; it is toggled with true on pause and false on resume.
	 */
	private ToggleListener scanController;

	private Button backBtn, goBtn;
	private CaptureHandler captureHandler;

	/**
	 * Static, so every instance shares it. It must be set through setResultCallback, or a decoded
	 * code leaves the screen open.
	 */
	private static ResultListener resultCallback;

	/**
	 * 提示音播放完成的回调
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new BeepCompletionListener(
			this);

	void decodeBitmap(Bitmap bitmap) {
		String resultString = "";
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		BitmapLuminanceSource source;
		try {
			source = new BitmapLuminanceSource(bitmap);
		} catch (Exception | OutOfMemoryError e) {
			// Looper.prepare lets the Toast be shown from a thread without a looper, and
			// Looper.loop then blocks that thread.
			Looper.prepare();
			Toast.makeText(this, "未发现二维码", Toast.LENGTH_LONG).show();
			Looper.loop();
			return;
		}
		BinaryBitmap binaryBitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
		MultiFormatReader reader = new MultiFormatReader();
		try {
			// A NotFoundException becomes "", which shows the same "no code" toast as a bitmap
			// that cannot be converted.
			resultString = reader.decode(binaryBitmap, hints).getText();
		} catch (NotFoundException e) {
			resultString = "";
		}

		if ("".equals(resultString)) {
			Looper.prepare();
			Toast.makeText(this, "未发现二维码", Toast.LENGTH_LONG).show();
			Looper.loop();
		} else {
			if (resultCallback != null) {
				// Example: "abc/def/123" gives "123". Java's split drops trailing empty strings,
				// so "abc/def/" gives "def".
				String[] codeConents = resultString.split("/");
				String url = "";
				if (codeConents != null && codeConents.length > 0) {
					url = codeConents[codeConents.length - 1];
				}
				resultCallback.onResult(url, this);
				finish();
			}
		}

	}

	/**
	 * 初始化照相机
	 * 
	 * @param surfaceHolder
	 *            SurfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// Failure to open the camera is swallowed and no handler is created.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// A handler is created only when none exists, so a resume followed by surfaceChanged does
		// not build two.
		if (captureHandler == null) {
			captureHandler = new CaptureHandler(SMDimensionalCodeActivity.this,
					decodeFormats, characterSet);
		}
	}

	public static void setResultCallback(
			ResultListener callback) {
		resultCallback = callback;
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initData() {

	}

	private void registerCloseReceiver() {
		// 注册关闭系统对话框的广播
		scanReceiver = new CloseDialogReceiver(
				this);
		// The receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(scanReceiver, filter);
	}

	private void initViews2() {
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		previewSurface = (SurfaceView) findViewById(R.id.preview_view);

		scanController = viewfinderView;

		viewfinderView.setVisibility(View.VISIBLE);

		previewSurface.setVisibility(View.VISIBLE);
		// Starting false makes the first resumeScanning wait for the surface callback.
		hasSurface = false;
	}

	private void resumeScanning() {
		// Each resume creates a new timer; closeCamera shuts it down on pause.
		inactivityTimer = new InactivityTimer(this);

		CameraManager.init(getApplication());

		SurfaceHolder surfaceHolder = previewSurface.getHolder();

		if (fromGallery) {
			hasSurface = false;
			fromGallery = false;
		}

		if (hasSurface) {
			// The surface still exists, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceChanged() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep is skipped whenever the ringer is silent or set to vibrate.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrateOnScan = true;
	}

	private void initBeepSound() {
		// The player is built once and reused. An IOException leaves it null, so
		// playBeepAndVibrate skips the sound.
		if (playBeep && beepPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				beepPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				beepPlayer.prepare();
			} catch (IOException e) {
				beepPlayer = null;
			}
		}
	}

	private void closeCamera() {
		if (captureHandler != null) {
			// The handler is stopped and dropped first, so the next initCamera builds a new one.
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager cameraManager = CameraManager.get();
		if (cameraManager != null) {
			cameraManager.closeDriver();
		}

		if (inactivityTimer != null) {
			inactivityTimer.shutdown();
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}
		if (vibrateOnScan) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * 接收扫描结果，如果成功得到结果则进行相应的操作
	 * 
	 * @param result
	 *            本次扫描的结果
	 * @param barcode
	 *            扫描的图片
	 */
	public void handleDecodeResult(Result result, Bitmap barcode) {
		// The preview and viewfinder are hidden, so a later onResume does not restart scanning.
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		viewfinderView.setVisibility(View.GONE);
		previewSurface.setVisibility(View.GONE);

		String resultString = result.getText();

		System.out.println("-----------code: " + resultString);
		if ("".equals(resultString)) {
			Toast.makeText(this, "未发现二维码", Toast.LENGTH_LONG).show();
		} else {
			if (resultCallback != null) {
				String[] codeConents = resultString.split("/");
				String url = "";
				if (codeConents != null && codeConents.length > 0) {
					url = codeConents[codeConents.length - 1];
				}
				resultCallback.onResult(url, this);
				finish();
			}
		}
	}

	@Override
	protected void initViews() {
		TitleBar2 titleBar = (TitleBar2) findViewById(R.id.title_bar);
		backBtn = titleBar.getBack();
		goBtn = titleBar.getGo();
		initViews2();
		resumeScanning();
	}

	@Override
	protected void bindListeners() {
		backBtn.setOnClickListener(this);
		goBtn.setOnClickListener(this);
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getCaptureHandler() {
		return captureHandler;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 matches the gallery launch in onClick, and the result code must be 9.
		// Only the first selected item is used; it is loaded into an off-screen ImageView before
		// the scan thread starts.
		if (requestCode == 100 && resultCode == 9 && data != null) {
			Bundle bundle = data.getBundleExtra("result");
			if (bundle != null) {
				@SuppressWarnings("unchecked")
				ArrayList<GalleryItem> imgUriList = (ArrayList<GalleryItem>) bundle
						.getSerializable("selected");
				if (imgUriList != null && imgUriList.size() > 0) {
					String imgUri = imgUriList.get(0).path;
					ImageView imageView = new ImageView(this);
					ImageLoader imgLoader = new ImageLoader(
							this);
					imgLoader.loadImage(imgUri, imageView, 3);
					new ScanBitmapThread(this, imageView).start();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_title_back: {
			finish();
		}
			break;

		case R.id.bt_title_go: {
			// Marks the return so resumeScanning waits for the surface to be recreated.
			fromGallery = true;
			Intent intent = new Intent(this, GalleryFragmentActivity.class);
			intent.putExtra("maxpiccount", 1);
			startActivityForResult(intent, 100);
		}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_sm_code);

		// initViews has to run first, because it finds the title buttons that bindListeners wires.
		initViews();
		bindListeners();
		registerCloseReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(scanReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		scanController.onToggle(true);
		closeCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		scanController.onToggle(false);
		// The viewfinder is hidden after a successful live scan, which prevents scanning from
		// restarting here.
		if (viewfinderView.getVisibility() == View.VISIBLE) {
			resumeScanning();
		}
	}

	public void drawViewfinder() {
		viewfinderView.clearResult();

	}

	public void markFromGallery() {
		fromGallery = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Only the first surfaceChanged after the surface is lost opens the camera; later size
		// changes are ignored.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}
}
