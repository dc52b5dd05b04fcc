/*
 * Full-screen pager over the activity's pictures list, built in code from a top bar, the pager and
 * a finish button. The arguments choose the mode. With "del" the top button goes to
 * PreviewDeleteClickListener and page turns go to PreviewCounterListener; otherwise they go to
 * PreviewSelectClickListener and PreviewPageChangeListener. "position" picks the first page. The
 * listener classes receive this fragment, whose items, paths, pager and viewHelper fields are
 * package-visible, and refreshPager and updateSelectedCount redraw after a change.
 */
package com.ralbedor.util.gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbedor.member.R;
import com.ralbedor.util.gallery.touchgallery.GalleryWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图预览：左右滑动看activity.pictures。预览模式下右上角按钮选中/取消当前图片，删除模式("del")下删除当前图片；
 * 底部按钮完成选择。
 */
public class PreviewController extends Fragment {

	/**
	 * Set in onAttach; the cast fails if the host is any other activity.
	 */
	GalleryFragmentActivity activity;

	GalleryWidget pager;

	/** 预览的图片 */
	List<GalleryItem> items;

	/** 预览图片的路径，与items一一对应 */
	List<String> paths;

	/**
	 * Bound to this fragment's root layout, so id lookups such as the counter text stay within it.
	 */
	AQuery viewHelper;

	private Button finishButton;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (GalleryFragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		boolean deleteMode = getArguments() != null && getArguments().getBoolean("del", false);
		// Shares the activity's list object, so removing from items also changes
		// activity.pictures, and in delete mode the selection itself.
		items = activity.pictures;
		// A separate list that whoever edits items must keep in step with it, entry for entry.
		paths = new ArrayList<String>();
		for (GalleryItem item : items) {
			paths.add(item.getPath());
		}

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.BLACK);

		// 顶部：返回、当前第几张、选中/删除
		LinearLayout topBar = new LinearLayout(context);
		topBar.setGravity(Gravity.CENTER_VERTICAL);
		Button backButton = new Button(context);
		backButton.setText("返回");
		backButton.setOnClickListener(new PreviewBackClickListener(this));
		TextView counter = new TextView(context);
		// These ids let listeners and refreshPager find the views through viewHelper.
		counter.setId(R.id.tv_preview_current);
		counter.setTextColor(Color.WHITE);
		counter.setGravity(Gravity.CENTER);
		ImageButton actionButton = new ImageButton(context);
		actionButton.setId(R.id.bt_preview_del);
		if (deleteMode) {
			actionButton.setImageResource(android.R.drawable.ic_menu_delete);
			actionButton.setOnClickListener(new PreviewDeleteClickListener(this));
		} else {
			actionButton.setOnClickListener(new PreviewSelectClickListener(this));
		}
		topBar.addView(backButton);
		topBar.addView(counter, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		topBar.addView(actionButton);
		layout.addView(topBar);

		pager = new GalleryWidget(context);
		layout.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		finishButton = new Button(context);
		finishButton.setOnClickListener(new PreviewFinishClickListener(this));
		layout.addView(finishButton);

		viewHelper = new AQuery(getActivity(), layout);
		// The listener is set before setPaths so that page callbacks from then on go to the chosen
		// mode.
		pager.setOnItemChangeListener(deleteMode ? new PreviewCounterListener(this) : new PreviewPageChangeListener(this));
		pager.setPaths(paths);
		int position = getArguments() != null ? getArguments().getInt("position", 0) : 0;
		// Only an index above 0 and inside the list moves the pager. 0, a negative index or one
		// that is too large starts at the first page.
		if (position > 0 && position < paths.size()) {
			pager.setCurrentItem(position);
		} else if (!paths.isEmpty()) {
			// 第一页不触发翻页回调，这里手动显示
			(deleteMode ? new PreviewCounterListener(this) : new PreviewPageChangeListener(this)).onItemChange(0);
		}
		// Needs finishButton, which is built above.
		updateSelectedCount();
		return layout;
	}

	/** 删除图片后重新显示，停在原来的位置(或最后一张) */
	void refreshPager() {
		// After a deletion the old index may be past the end. For example, on the last of 3 pages
		// with one page removed, index 2 becomes 1. With paths empty it becomes -1 and the counter
		// reads 0/0.
		int current = Math.min(pager.getCurrentIndex(), paths.size() - 1);
		pager.setPaths(paths);
		// Must follow setPaths, which starts the new adapter at the first page.
		pager.setCurrentItem(current);
		viewHelper.id(R.id.tv_preview_current).text((current + 1) + "/" + paths.size());
	}

	/** 底部按钮显示已选张数 */
	void updateSelectedCount() {
		// Shows the selected count over the limit, for example 完成(3/9).
		finishButton.setText("完成(" + activity.getSelectedCount() + "/" + activity.maxCount + ")");
	}
}
