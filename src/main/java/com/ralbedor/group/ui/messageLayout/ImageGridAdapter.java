/*
 * Sizes and loads the picture grid of a picture message. availableWidth is the display width minus
 * 60, and getView sizes each cell once, when it is first built, from the image count. A lone image
 * keeps or shrinks its natural size by aspect ratio, two or four images get two-column squares,
 * and any other count gets three-column squares. Recycled cells keep their size and only receive a
 * new URL through AQuery.
 */
package com.ralbedor.group.ui.messageLayout;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.ralbedor.member.R;
import com.ralbedor.model.Token;

import java.util.List;

/**
 * 图片拼接
 *
 */
class ImageGridAdapter extends BaseAdapter {

    final PictureMessageLayout owner;

    private final int threeColumnGap = 60;
    private final int twoColumnGap = 30;

    private float scale;
    private int availableWidth;// 可用屏宽度
    /**
     * Pixel width and height of the single image; read only when the list holds one image.
     */
    private int[] imageSize;
    List images;
    /**
     * Shared across calls, so for a recycled cell width still holds the value from the most
     * recently built cell and becomes the AQuery target width.
     */
    int width;
    int height;
    Context context;

    public ImageGridAdapter(PictureMessageLayout owner, Context context,
                            List images, int[] imageSize) {
        super();
        this.owner = owner;
        this.context = context;
        this.imageSize = imageSize;
        this.images = images;

        // Requires context to be an Activity; on a 1080-pixel screen availableWidth becomes 1020.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        availableWidth = dm.widthPixels - threeColumnGap;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {

            imageView = new ImageView(context);
            if (images.size() == 1) {

                width = availableWidth;
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                scale = (float) availableWidth / (float) imageSize[0];

                height = (int) (scale * imageSize[1]);

                // b is image width over available width and c is height over width; taller bands
                // get a smaller width cap. With 1020 available, a 510x800 image (b 0.5, c about
                // 1.6) keeps its size, and a 2040x3000 image (b 2) shrinks to 1020x1500.
                float b = (float) imageSize[0] / (float) (availableWidth);

                float c = (float) (imageSize[1]) / (float) (imageSize[0]);

                if (c <= 2) {

                    if (b < 1) {
                        width = (imageSize[0]);
                        height = (imageSize[1]);
                    } else {
                        width = (int) (imageSize[0] / b);
                        height = (int) (imageSize[1] / b);
                    }
                } else if (c <= 3) {

                    // For ratios above 2 up to 3 the cap is two thirds: 1020x2550 gives width 680
                    // and height 2550 times two thirds, 1700.
                    if (b < 2.0 / 3.0) {
                        width = (imageSize[0]);
                        height = (imageSize[1]);
                    } else {
                        width = (int) (availableWidth * (2.0 / 3.0));
                        height = (int) (height * (2.0 / 3.0));
                    }

                } else if (c <= 6) {
                    if (b < 1.0 / 3) {
                        width = (imageSize[0]);
                        height = (imageSize[1]);
                    } else {
                        width = (int) (availableWidth * (1.0 / 3));
                        height = (int) (height * (1.0 / 3));

                    }
                } else {
                    // Beyond ratio 6 the cell is availableWidth tall and the image is centered
                    // without scaling.
                    height = availableWidth;
                    if (b < 1.0 / 3) {
                        width = (imageSize[0]);
                    } else {
                        width = (int) (availableWidth * (1.0 / 3));

                    }
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                }

                imageView.setLayoutParams(new AbsListView.LayoutParams(width,
                        height));
            } else if (images.size() == 4 || images.size() == 2) {
                // Two columns share availableWidth minus a 30 gap: 1020 gives 495-pixel squares.
                height = (int) ((availableWidth - twoColumnGap) / 2.0);
                width = (int) ((availableWidth - twoColumnGap) / 2.0);
                imageView.setLayoutParams(new AbsListView.LayoutParams(width,
                        height));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                // Three columns share availableWidth minus a 60 gap: 1020 gives 320-pixel squares,
                // cropped to fill.
                height = (int) ((availableWidth - threeColumnGap) / 3.0);
                width = (int) ((availableWidth - threeColumnGap) / 3.0);

                imageView.setLayoutParams(new AbsListView.LayoutParams(width,
                        height));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        } else {
            imageView = (ImageView) convertView;
        }

        String url = ((Token) images.get(position)).getValue();
        AQuery finder = new AQuery(imageView);
        // Loads with memory and file caching at the target width, falling back to the nopic
        // drawable.
        finder.id(imageView).image(url, true, true, width,
                R.drawable.nopic_1);

        return imageView;
    }
}
