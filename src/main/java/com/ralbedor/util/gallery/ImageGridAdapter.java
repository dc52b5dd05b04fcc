/*
 * Grid adapter for one folder's images; it shares the selection state with GalleryFragmentActivity
 * through fragment.activity. getView sizes each cell to the fragment's itemWidth, loads the
 * thumbnail, and sets the check icon by comparing paths against selectedItems. A tap goes to
 * toggle, which adds, removes or refuses an item against maxCount and then updates the fragment's
 * count label. When only one image may be chosen, a tap ends the selection at once.
 */
package com.ralbedor.util.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralbedor.member.R;

import java.io.File;
import java.util.List;

/**
 * 目录里的图片格子，右上角标出是否已选。点击选中或取消；只能选一张时点击即完成选择。
 */
class ImageGridAdapter extends ArrayAdapter<GalleryItem> {
	final ImageGridFragment fragment;

	private final int resource;

	ImageGridAdapter(ImageGridFragment fragment, Context context, int resource, List<GalleryItem> images) {
		super(context, resource, images);
		this.fragment = fragment;
		this.resource = resource;
	}

	/**
	 * Matches by path rather than by object identity, so items passed in from the caller's list
	 * still show as selected. The cost grows linearly with the size of the selection.
	 */
	private boolean isSelected(GalleryItem item) {
		for (GalleryItem selected : fragment.activity.selectedItems) {
			if (selected.getPath().equals(item.getPath())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Size and layout are set only on newly inflated views; recycled views already carry them.
		if (view == null) {
			view = View.inflate(getContext(), resource, null);
			view.setLayoutParams(new AbsListView.LayoutParams(fragment.itemWidth, fragment.itemWidth));
			// 图片铺满格子
			View cell = view.findViewById(R.id.image);
			ViewGroup.LayoutParams params = cell.getLayoutParams();
			params.width = fragment.itemWidth;
			params.height = fragment.itemWidth;
			cell.setLayoutParams(params);
		}
		final GalleryItem item = getItem(position);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Falls back to the full image path when no thumbnail is known, and AQuery decodes the
		// image down to the cell width.
		String thumb = item.thumbnailPath != null ? item.thumbnailPath : item.getPath();
		new AQuery(getContext()).id(image).image(new File(thumb), fragment.itemWidth);
		final ImageView check = (ImageView) view.findViewById(R.id.iv_check);
		check.setImageResource(isSelected(item) ? R.drawable.pic_small_on : R.drawable.pic_small_off);
		// A new listener is set on every bind so that a recycled view toggles the item it shows
		// now.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(item, check);
			}
		});
		return view;
	}

	private void toggle(GalleryItem item, ImageView check) {
		GalleryFragmentActivity activity = fragment.activity;
		// Single pick replaces the selection and finishes; in crop mode, finishing starts the
		// crop.
		if (activity.maxCount == 1) {
			activity.selectedItems.clear();
			activity.selectedItems.add(item);
			activity.finishSelection();
			return;
		}
		GalleryItem found = null;
		// Looks the item up by path so the stored instance is the one removed, even when it is a
		// different object.
		for (GalleryItem selected : activity.selectedItems) {
			if (selected.getPath().equals(item.getPath())) {
				found = selected;
				break;
			}
		}
		if (found != null) {
			activity.selectedItems.remove(found);
			check.setImageResource(R.drawable.pic_small_off);
		} else if (activity.getSelectedCount() >= activity.maxCount) {
			Toast.makeText(activity, "最多只能选择" + activity.maxCount + "张图片哦", Toast.LENGTH_SHORT).show();
		} else {
			activity.selectedItems.add(item);
			check.setImageResource(R.drawable.pic_small_on);
		}
		// 底部显示已选张数
		int count = activity.getSelectedCount();
		// At zero the text is emptied and the label set INVISIBLE, which hides it but keeps its
		// space in the layout.
		fragment.selectedCountView.setText(count != 0 ? "" + count : "");
		fragment.selectedCountView.setVisibility(count != 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
