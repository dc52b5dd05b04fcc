/*
 * Shows the audio files of one chosen folder as a list under a title bar named after that folder.
 * The folder name and file list arrive in the arguments under "dir" and "selected". onAttach
 * stores the hosting GalleryFragmentActivity, onCreateView builds the layout and a MediaPlayer,
 * and onActivityCreated then attaches the adapter and click listener to the list view made
 * earlier. The player is shared with AudioFileItemClickListener, which uses it to read durations.
 */
package com.ralbedor.util.gallery;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.ralbedor.ui.TitleBar;

import java.util.ArrayList;

public class AudioFileFragment extends Fragment {
	GalleryFragmentActivity activity;
	ArrayList audioFiles;// 选定目录下的所有音频
	private AQuery viewHelper;
	private ListView listView;
	MediaPlayer player;

	/**
	 * Reads the arguments, so they must be set before the view is built.
	 */
	private LinearLayout buildLayout(LayoutInflater inflater) {
		Context context = inflater.getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TitleBar titleBar = new TitleBar(context);
		titleBar.getBack().setOnClickListener(
				new AudioFileBackClickListener(this));
		// The right-hand title bar button has no use here; INVISIBLE keeps its space in the bar.
		titleBar.getGo().setVisibility(View.INVISIBLE);

		listView = new ListView(context);
		viewHelper = new AQuery(getActivity(), layout);
		audioFiles = (ArrayList) getArguments().getSerializable("selected");
		// Concatenating with an empty string turns a missing "dir" into the text "null" instead of
		// failing.
		String dirName = ""
				+ getArguments().getString("dir");
		titleBar.setTitle(dirName);

		layout.addView(titleBar);
		layout.addView(listView);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		adapter = new AudioFileAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AudioFileItemClickListener(this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (GalleryFragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout layout = buildLayout(inflater);
		player = new MediaPlayer();
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is null until onActivityCreated has run; refreshing on resume redraws rows
		// from audioFiles.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private AudioFileAdapter adapter;
}
