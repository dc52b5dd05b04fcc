/*
 * Runs on the main thread's looper, since the activity creates it in a field initializer, and
 * turns each posted ImageBucket into a square cover tile in the folder grid, five tiles per row.
 * In Camera mode it opens the folder's media directly instead of adding a tile.
 */
package com.ralbedor.photostore.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralbedor.photostore.ImageBucket;

class BucketHandler extends Handler
    {
		final MandalaGalleryActivity activity;

		BucketHandler(MandalaGalleryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				ImageBucket bucket = (ImageBucket) msg.obj;
				// camera mode opens the bucket's images directly
				if (activity.galleryType.toLowerCase().equals("Camera".toLowerCase()))
				{
					activity.loadImages(bucket.images);
					break;
				}
				// itemCount counts tiles across all folders; at 1, 6, 11 and so on the remainder
				// is 1, so a fresh row is created and appended, and tiles 1–5 share the first row.
				activity.itemCount++;
				if (activity.itemCount % 5 == 1)
				{
					activity.createRow();
					activity.allPicLayout.addView(activity.currentRow);
				}
				// Each tile is one fifth of the screen width on both sides, e.g. 1080 px gives 216
				// × 216.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						activity.screenWidth / 5,
						activity.screenWidth / 5);

				ImageView imageView = new ImageView(activity);
				activity.currentRow.addView(imageView);
				imageView.setLayoutParams(lp);
				imageView.setAdjustViewBounds(true);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				activity.imageLoader.displayImage(bucket.coverPath, imageView, 4, activity.screenWidth / 5, activity.screenWidth / 5);
				// The listener keeps this handler to reach the activity and the bucket whose
				// images it opens.
				imageView.setOnClickListener(new BucketClickListener(this, bucket));
				break;
			default:
				break;
			}
		}
	}
