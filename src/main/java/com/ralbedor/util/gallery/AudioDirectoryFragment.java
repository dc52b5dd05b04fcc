/*
 * Lists the device's audio files grouped by the name of their parent folder. loadAudios queries
 * the external audio media table and fills dirNames and dirAudios, which share one key per folder
 * name. onActivityCreated starts AudioDirectoryLoadThread with this fragment when nothing has been
 * loaded yet; otherwise it puts the adapter already held in the field back on the list.
 * onCreateView must run first, because onActivityCreated uses the listView it builds.
 */
package com.ralbedor.util.gallery;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Media;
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

/**
 * 音频目录列表：从媒体库读出所有音频，按所在目录分组；点击目录进入其中的音频列表。
 */
public class AudioDirectoryFragment extends Fragment {

	/**
	 * Folder names in first-seen order. Each one is also a key in dirAudios, and whether this list
	 * is empty decides if onActivityCreated loads again.
	 */
	ArrayList dirNames = new ArrayList();// 目录名

	/**
	 * Keyed by folder name only, so two folders with the same name in different places share one
	 * list.
	 */
	HashMap dirAudios = new HashMap();// 目录名--该目录下的AudioItem列表

	ListView listView;

	AudioDirectoryAdapter adapter;

	/** 在后台线程载入音频列表 */
	void loadAudios() {
		// Null projection, selection and sort order return every column of every row in the
		// provider's default order. getActivity supplies the resolver, so the fragment must be
		// attached.
		Cursor cursor = getActivity().getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
			String name = cursor.getString(cursor.getColumnIndex(Media.DISPLAY_NAME));
			// A path with no parent folder is grouped under the empty name.
			File parent = new File(path).getParentFile();
			String dirName = parent != null ? parent.getName() : "";
			ArrayList audios = (ArrayList) dirAudios.get(dirName);
			// For the first file from a folder, create its list and record the name once, so
			// dirNames never holds duplicates.
			if (audios == null) {
				audios = new ArrayList();
				dirAudios.put(dirName, audios);
				dirNames.add(dirName);
			}
			audios.add(new AudioItem(name, path));
		}
		cursor.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TitleBar titleBar = new TitleBar(context);
		titleBar.setTitle("音频");
		titleBar.getBack().setOnClickListener(new FragmentBackClickListener(this));
		titleBar.getGo().setVisibility(View.INVISIBLE);
		listView = new ListView(context);
		layout.addView(titleBar);
		layout.addView(listView);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.setOnItemClickListener(new AudioDirectoryItemClickListener(this));
		if (dirNames.isEmpty()) {
			new AudioDirectoryLoadThread(this).start();
		} else {
			listView.setAdapter(adapter);
		}
	}
}
