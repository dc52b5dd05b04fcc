/*
 * Feeds SendMessageActivity's thumbnail grid from the activity's items list, where each item is
 * either an add tile (type 1) or a picked image path. Clicking the add tile hides the keyboard and
 * shows the photo menu. Clicking an image opens the gallery at that index with deletion allowed,
 * under request code 1. notifyDataSetChanged resizes the grid so that every item sits in a single
 * row.
 */
package com.ralbedor.group.activity.sendMessage;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.util.AQUtility;
import com.ralbedor.util.image.ImageLoader;
import com.ralbedor.util.gallery.GalleryFragmentActivity;

class ImageGridAdapter2 extends BaseAdapter {
	private ImageLoader imageLoader;

	final SendMessageActivity activity;

	public ImageGridAdapter2(SendMessageActivity paramSendMessageActivity) {
		super();
		activity = paramSendMessageActivity;
		imageLoader = new ImageLoader(activity.context);
	}

	/**
	 * Passes the current selection, the delete flag and the index; the result returns to the
	 * activity under request code 1.
	 */
	final void openGalleryAt(int position) {
		Intent localIntent = new Intent(
				activity.context, GalleryFragmentActivity.class);
		localIntent.putExtra("selected", activity.selectedImages);
		localIntent.putExtra("del", true);
		localIntent.putExtra("position", position);
		activity.startActivityForResult(localIntent, 1);
	}

	@Override
	public int getCount() {
		return activity.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView localImageView = (ImageView) convertView;
		// Views are recycled, and only a newly created ImageView gets the square itemWidth layout.
		if (localImageView == null) {
			localImageView = new ImageView(activity.context);
			localImageView.setLayoutParams(new AbsListView.LayoutParams(
					activity.itemWidth, activity.itemWidth));
		}
		ImageItem2 localImageItem = (ImageItem2) activity.items.get(position);
		// Listeners are set again on every bind because a recycled view may have shown the other
		// item type.
		if (localImageItem.getType() == 1) {
			localImageView.setImageResource(localImageItem.getResId());
			// 隐藏输入法并显示弹出菜单
			localImageView.setOnClickListener(new InputMethodHideListener(this));
		} else {
			localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.display(localImageItem.getPath(), localImageView, 2,
					activity.itemWidth, activity.itemWidth);
			// 打开图片浏览界面
			localImageView.setOnClickListener(new ImageEditClickListener(this,
					position));
		}
		return localImageView;
	}

	@Override
	public void notifyDataSetChanged() {
		// One column per item keeps the thumbnails in one row. The width follows from that: 3
		// items of 100 px plus 4 dp at density 2 (8 px) give 3 * 108 = 324 px.
		activity.gridView.setNumColumns(activity.items.size());
		ViewGroup.LayoutParams localLayoutParams = activity.gridView.getLayoutParams();

		localLayoutParams.width = (activity.items.size() * (this.activity.itemWidth + AQUtility.dip2pixel(this.activity.context, 4.0F)));
		activity.gridView.setLayoutParams(localLayoutParams);
		// The layout is resized before the base call so that the redraw uses the new column count
		// and width.
		super.notifyDataSetChanged();
	}
}
