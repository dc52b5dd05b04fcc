/*
 * Hosts the picker flow in one frame container whose fragments are added by its id. On first
 * creation the intent extras choose audio folders, image folders, or a delete preview of images
 * already chosen. Fragments read and change the shared selectedItems, pictures and maxCount fields
 * directly and call back into showFragment, showPreview and finishSelection. Camera and crop runs
 * go through startActivityForResult; their output files are kept in fields and saved across
 * recreation so onActivityResult can still find them. Results sent from this class use code 9 with
 * a "result" bundle.
 */
package com.ralbedor.util.gallery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * 选图片(或音频)的页面。
 * <p>
 * Extras: "maxpiccount" 最多选几张(默认9)；"crop" 选一张并裁剪；"useCamera"=99 先拍照；"selected" 已选图片；
 * "del"+"position" 预览并删除已选图片；"audio" 选音频。
 * <p>
 * Result 9 with the bundle "result": "selected" (ArrayList of GalleryItem), or "crop" (the cropped
 * file) in crop mode. An audio pick answers 99 itself (AudioFileItemClickListener).
 */
public class GalleryFragmentActivity extends FragmentActivity {

	/**
	 * Request codes that onActivityResult uses to tell camera results apart from crop results.
	 */
	private static final int REQUEST_CAMERA = 1;

	private static final int REQUEST_CROP = 2;

	/** 已选图片 */
	ArrayList<GalleryItem> selectedItems;

	/** 预览中的图片 */
	ArrayList<GalleryItem> pictures = new ArrayList<GalleryItem>();

	/** 最多可选张数 */
	int maxCount;

	/** 裁剪类型，0为不裁剪 */
	private int cropType;

	/**
	 * The file the camera is told to write the photo into. It is saved in onSaveInstanceState so
	 * it survives if the activity is recreated while the camera app runs.
	 */
	private File cameraFile;

	/**
	 * Crop output file, kept and restored the same way as cameraFile.
	 */
	private File cropFile;

	/**
	 * Generated id of the frame container; every fragment transaction here targets it.
	 */
	private int containerId;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout container = new FrameLayout(this);
		// View.generateViewId requires API level 17 or later.
		containerId = View.generateViewId();
		container.setId(containerId);
		setContentView(container);

		Intent intent = getIntent();
		cropType = intent.getIntExtra("crop", 0);
		// Crop mode forces a single pick. Otherwise the "maxpiccount" extra caps the selection,
		// with 9 as the default.
		maxCount = cropType != 0 ? 1 : intent.getIntExtra("maxpiccount", 9);
		ArrayList<GalleryItem> selected = (ArrayList<GalleryItem>) intent.getSerializableExtra("selected");
		// Without a "selected" extra the selection starts empty.
		selectedItems = selected != null ? selected : new ArrayList<GalleryItem>();

		// On recreation the fragment manager restores the fragments itself, so only the two file
		// fields are read back and no first fragment is added. The intent-derived fields above are
		// still read again from the intent.
		if (savedInstanceState != null) {
			cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
			cropFile = (File) savedInstanceState.getSerializable("cropFile");
			return;
		}
		if (intent.getBooleanExtra("audio", false)) {
			addFirstFragment(new AudioDirectoryFragment());
		} else if (intent.getBooleanExtra("del", false)) {
			// 预览并删除已选图片：预览的就是已选列表本身
			pictures = selectedItems;
			Bundle args = new Bundle();
			args.putBoolean("del", true);
			// The delete preview opens at this index. PreviewController only moves to it when it
			// is above 0 and within range.
			args.putInt("position", intent.getIntExtra("position", 0));
			PreviewController preview = new PreviewController();
			preview.setArguments(args);
			addFirstFragment(preview);
		} else {
			addFirstFragment(new ImageDirectoryFragment());
			// The camera opens only when "useCamera" is exactly 99. The image folder fragment has
			// already been added underneath, so it is there when the camera returns.
			if (intent.getIntExtra("useCamera", 0) == 99) {
				openCamera();
			}
		}
	}

	/**
	 * The first fragment gets no back stack entry, so pressing Back from it leaves the activity.
	 */
	private void addFirstFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
	}

	/** 盖在当前页上显示，返回键回到上一页 */
	void showFragment(Fragment fragment) {
		// Hiding the current fragment instead of replacing it keeps it and its state. Popping the
		// back stack entry undoes both the hide and the add.
		FragmentManager manager = getSupportFragmentManager();
		Fragment current = manager.findFragmentById(containerId);
		android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
		if (current != null) {
			transaction.hide(current);
		}
		transaction.add(containerId, fragment).addToBackStack(null).commit();
	}

	/** 预览args里"pics"的图片 */
	@SuppressWarnings("unchecked")
	void showPreview(Bundle args) {
		// Copies the list so that changes made through pictures do not touch the list in args.
		// args must hold "pics"; a null list makes the ArrayList constructor throw.
		pictures = new ArrayList<GalleryItem>((ArrayList<GalleryItem>) args.getSerializable("pics"));
		PreviewController preview = new PreviewController();
		preview.setArguments(args);
		showFragment(preview);
	}

	int getSelectedCount() {
		return selectedItems.size();
	}

	/** 裁剪模式只选一张，不显示底部工具条 */
	boolean isFooterHidden() {
		return cropType != 0;
	}

	/** 结束选择：裁剪模式先裁剪选中的图片，否则返回已选图片 */
	void finishSelection() {
		// In crop mode with a chosen image, only the first selection goes to the crop app, and the
		// result is sent after cropping. In crop mode with nothing chosen, the code falls through
		// and returns the empty list.
		if (cropType != 0 && !selectedItems.isEmpty()) {
			startCrop(selectedItems.get(0).getPath());
			return;
		}
		Bundle result = new Bundle();
		result.putSerializable("selected", selectedItems);
		Intent data = new Intent();
		data.putExtra("result", result);
		setResult(9, data);
		finish();
	}

	/**
	 * Prefers the app's external pictures folder and falls back to internal files when there is
	 * none. The file name is the current time in milliseconds followed by the suffix.
	 */
	private File newImageFile(String suffix) {
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = getFilesDir();
		}
		dir.mkdirs();
		return new File(dir, System.currentTimeMillis() + suffix);
	}

	private void openCamera() {
		cameraFile = newImageFile(".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its photo into cameraFile, which onActivityResult later checks for
		// existence.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	private void startCrop(String path) {
		cropFile = newImageFile("crop.jpg");
		// Requests a square crop (aspect 1:1) with a 320 by 320 output, written to cropFile as
		// JPEG.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("output", Uri.fromFile(cropFile));
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(intent, REQUEST_CROP);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("cameraFile", cameraFile);
		outState.putSerializable("cropFile", cropFile);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed camera or crop run is ignored, and the picker stays open.
		if (resultCode != RESULT_OK) {
			return;
		}
		// A captured photo becomes an item named after its parent folder, with id 0.
		if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.exists()) {
			// 拍的照片直接作为选中的图片
			GalleryItem photo = new GalleryItem(cameraFile.getParentFile().getName(), 0, cameraFile.getPath());
			// Single-pick mode replaces any earlier choice. Otherwise the photo is added only
			// while under the limit, but the selection is returned in either case.
			if (maxCount == 1) {
				selectedItems.clear();
			}
			if (selectedItems.size() < maxCount) {
				selectedItems.add(photo);
			}
			finishSelection();
		} else if (requestCode == REQUEST_CROP && cropFile != null) {
			Bundle result = new Bundle();
			result.putString("crop", cropFile.getPath());
			Intent intent = new Intent();
			intent.putExtra("result", result);
			setResult(9, intent);
			finish();
		}
	}
}
