/*
 * Lists every folder that holds images in the device's media store and opens a folder's grid when
 * tapped. onCreate makes the empty lists, onAttach makes the adapter, onCreateView builds the
 * title bar, list view and a loading dialog the user cannot cancel, and onActivityCreated starts a
 * background load when no folders are known yet. loadImages fills dirNames, dirImages and
 * allImages on that thread, drops images whose thumbnail file reads as empty, sets loaded and
 * posts a runnable that dismisses the dialog and attaches the adapter. After loading, onPause
 * clears the adapter and onResume sets a new one, so a returning view gets rows again.
 */
package com.ralbedor.util.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralbedor.ui.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ImageDirectoryFragment extends Fragment {

	ArrayList dirNames;// 图片列表中目录名
	HashMap dirImages;// 图片列表，相册--所有图片的对应表
	/**
	 * Used only to match thumbnails to images by id in the second query.
	 */
	private ArrayList allImages;// 所有图片列表
	ListView listView;// 目录图片列表(ListView)

	ImageDirectoryAdapter adapter;

	private String className;

	ProgressDialog progressDialog;// 显示载入图片画面的progressDialog

	/**
	 * Written by the load thread and read on the UI thread in onPause and onResume; volatile makes
	 * the write visible across threads.
	 */
	private volatile boolean loaded;

	/**
	 * Called from onCreate, so the lists exist before onActivityCreated checks dirNames.
	 */
	protected void initLists() {
		dirNames = new ArrayList();
		dirImages = new HashMap();
		allImages = new ArrayList();
	}

	/**
	 * 在后台载入图片列表
	 */
	public void loadImages() {
		// 第一次查询，获取所有图片的路径、id、相应相册名
		Uri uri = Media.EXTERNAL_CONTENT_URI;
		// Needs the fragment attached, because getActivity supplies the content resolver.
		ContentResolver cr = getActivity().getContentResolver();
		// Null projection, selection and sort order: every column of every external image, in the
		// provider's default order.
		Cursor mMediaCursor = cr.query(uri, null, null, null, null);

		// On an empty cursor isBeforeFirst is true, so the loop body does not run.
		mMediaCursor.moveToLast();// 倒序取出媒体信息
		while (!mMediaCursor.isBeforeFirst()) {
			String dirName = mMediaCursor.getString(mMediaCursor
					.getColumnIndex(Media.BUCKET_DISPLAY_NAME));// 从cursor中获取文件夹名
			String dataColumn = mMediaCursor.getString(mMediaCursor
					.getColumnIndex(Media.DATA));// 从cursor中获取图片路径
			long id = mMediaCursor.getLong(mMediaCursor
					.getColumnIndex(Media._ID));// 从cursor中获取图片id

			GalleryItem image = new GalleryItem(dirName, id, dataColumn);// 建立一个GalleryItem来描述图片
			// Each image is appended to its folder's list, so a folder's list follows the backward
			// cursor walk.
			if (!dirImages.containsKey(dirName)) {// 对照表--是否已包含此文件夹名
				ArrayList images = new ArrayList();
				images.add(image);
				dirImages.put(dirName, images);
			} else {
				ArrayList images = (ArrayList) dirImages.get(dirName);
				images.add(image);
			}
			allImages.add(image);
			// contains is a linear scan; it keeps names unique and in first-seen order.
			if (!dirNames.contains(dirName))// 图片文件夹列表--是否已包含此文件夹名
			{
				dirNames.add(dirName);
			}

			mMediaCursor.moveToPrevious();
		}
		if (mMediaCursor != null) {
			mMediaCursor.close();
		}


		// 第二次查询，获取所有缩略图路径，按图片id写入allImages中对应的图片；缩略图文件为空的图片从列表中移除
		Uri thumbnailUri = Thumbnails.EXTERNAL_CONTENT_URI;
		Cursor thumbnailCursor= cr.query(thumbnailUri, null, null, null, null);
		// Each thumbnail row is matched to an image by IMAGE_ID with a linear search over
		// allImages, so the cost is thumbnails times images.
		thumbnailCursor.moveToFirst();
		while (!thumbnailCursor.isAfterLast()){
			String dataColumn = thumbnailCursor.getString(thumbnailCursor
					.getColumnIndex(Media.DATA));// 从cursor中获取缩略图路径
			long id = thumbnailCursor.getLong(thumbnailCursor
					.getColumnIndex(Thumbnails.IMAGE_ID));// 从cursor中获取对应图片的id
			for (int i =0; i < allImages.size(); i++){
				if (((GalleryItem)allImages.get(i)).id == id) {
					((GalleryItem)allImages.get(i)).thumbnailPath = dataColumn;
					// A missing file also reports length 0, so an image whose thumbnail file is
					// absent or empty is dropped from its folder list and from allImages.
					if(new File(dataColumn).length() == 0){
						GalleryItem tempItem = (GalleryItem)allImages.get(i);
						String dirname = tempItem.dirName;
						ArrayList tempList = (ArrayList)dirImages.get(dirname);
						tempList.remove(tempItem);
						allImages.remove(tempItem);
					}
					// Only the first image with this id is updated, and the break ends the scan
					// right after any removal, so no later element is skipped.
					break;
				}
			}
			thumbnailCursor.moveToNext();
		}

		if (thumbnailCursor != null) {
			thumbnailCursor.close();
		}

		// 移除已没有图片的目录
		Set entry = dirImages.entrySet();
		ArrayList<String> igs = new ArrayList<String>();
		for (Iterator it = entry.iterator(); it.hasNext();) {
			Map.Entry k = (Map.Entry) it.next();
			if(((ArrayList)k.getValue()).isEmpty()){
				igs.add((String)k.getKey());
			}
		}
		for (String k:igs){
			dirImages.remove(k);
			// indexOf always finds the name, because dirNames and dirImages are filled with the
			// same keys.
			dirNames.remove(dirNames.indexOf(k));
		}
		// Set before posting the UI runnable, so the UI thread sees the finished state in onPause
		// and onResume.
		loaded = true;
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new ImageDirectoryUiRunnable(this));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		/*
		 * 还没有目录时开启线程在后台载入图片
		 */
		if (dirNames.size() == 0) {// 执行载入图片活动
			ImageDirectoryLoadThread loadThread = new ImageDirectoryLoadThread(this);// 开启载入图片的线程
			loadThread.start();
		}

		listView.setOnItemClickListener(new ImageDirectoryItemClickListener(
				this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created before loading starts, so the UI runnable always has an adapter to attach unless
		// onPause has cleared it after loading.
		adapter = new ImageDirectoryAdapter(ImageDirectoryFragment.this);
		className = getClass().getSimpleName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLists();// 私有的数组初始化
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context context= inflater.getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TitleBar titleBar = new TitleBar(context);
		titleBar.setTitle("目录");
		titleBar.getBack().setOnClickListener(new ImageDirectoryBackClickListener(this));
		titleBar.getGo().setVisibility(View.INVISIBLE);
		listView = new ListView(context);
		// The dialog is made and shown once per instance; ImageDirectoryUiRunnable dismisses it
		// when loading ends, and a rebuilt view does not show it again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			// Neither an outside touch nor the back key closes it, so the list stays covered until
			// loading finishes.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("载入相册...");
			progressDialog.show();
		}

		layout.addView(titleBar);
		layout.addView(listView);
		return layout;
	}

	@Override
	public void onPause() {
		// Clearing the adapter makes onResume set a new one, so returning here shows fresh rows;
		// while loading, the load runnable still sets this one.
		if (loaded) {
			adapter=null;
		}
		super.onPause();
	}

	/*
     * 在界面结束onPause后设置adapter＝null之后，再返回imageDirectory
     * 界面onResume()中的adapter仍然为空，显示空白界面
     */
	@Override
	public void onResume() {
		// Before loading ends the load runnable sets the adapter instead.
		if (loaded && dirNames.size() > 0 && adapter == null) {
			// After a return from the back stack onCreateView has built a new, empty ListView, and
			// this new adapter is what gives it rows.
			adapter = new ImageDirectoryAdapter(ImageDirectoryFragment.this);
			listView.setAdapter(adapter);
		}
		super.onResume();
	}

}
