/*
 * Receives ImageItem messages from ThumbnailLoaderThread on the main thread and adds one thumbnail
 * per item to the detail grid, maxCount per row. Each view carries its ImageItem as its tag, so
 * the shared item click listener can tell which media was chosen.
 */
package com.ralbedor.photostore.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralbedor.photostore.ImageItem;

class DetailThumbHandler extends Handler
    {
		final MandalaGalleryActivity activity;

		DetailThumbHandler(MandalaGalleryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				ImageItem info = (ImageItem) msg.obj;
				if (info != null)
				{
					// processedCount belongs to the current loader, and loadImages replaces the
					// loader, so each opened folder starts counting rows from zero.
					activity.loaderThread.processedCount++;
					// start a new row every maxCount thumbnails
					if (activity.loaderThread.processedCount % activity.loaderThread.maxCount == 1)
					{
						activity.createRow();
						activity.detailLayout.addView(activity.currentRow);
					}
					// Tiles are square, e.g. 1080 / 5 = 216 px on each side.
					int recommedWidth = activity.screenWidth
							/ activity.loaderThread.maxCount;
					int recommendHeight = activity.screenWidth
							/ activity.loaderThread.maxCount;
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							recommedWidth, recommendHeight);
					ImageView imageView = new ImageView(activity);
					activity.currentRow.addView(imageView);
					imageView.setLayoutParams(lp);
					imageView.setAdjustViewBounds(true);
					imageView.setPadding(2, 2, 2, 2);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					// The decode size is 10 px smaller than the view, e.g. 1080 / 5 − 10 = 206.
					activity.imageLoader.displayImage(info.info.path, imageView, 4,activity.screenWidth / activity.loaderThread.maxCount - 10, activity.screenWidth / activity.loaderThread.maxCount - 10);
					imageView.setTag(info);
					imageView.setOnClickListener(activity.itemClickListener);
				}
				break;
			default:
				break;
			}
		}
	}
