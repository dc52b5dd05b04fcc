/*
 * Grid adapter over the activity's picItems. A type 1 item shows its drawable and acts as the
 * add-image button. Every other item loads its file path into a square image and, on click, opens
 * a dialog to confirm deletion. The adapter reads the item list, sizes and context from the shared
 * SendAudioPicActivity. Its notifyDataSetChanged also resizes the grid to one column per item, so
 * the grid grows sideways as pictures are added.
 */
package com.ralbedor.group.activity.sendMessage;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.util.AQUtility;
import com.ralbedor.util.image.ImageLoader;

class ImageGridAdapter extends BaseAdapter {

    final SendAudioPicActivity activity;
    private ImageLoader loader;

    public ImageGridAdapter(SendAudioPicActivity _activity) {
        this.activity = _activity;

        loader = new ImageLoader(_activity.context);
    }

    public int getCount() {
        return activity.picItems.size();
    }

    public Object getItem(int position) {
        return activity.picItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled view is reused as is; only a new ImageView gets the square itemWidth by itemWidth
     * layout. The click listener is set again on every bind, so a recycled view never keeps the
     * previous item's handler.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = new ImageView(activity.context);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(activity.itemWidth,
                    activity.itemWidth);
            v.setLayoutParams(param);

        } else {
            v = convertView;
        }

        ImageItem item = (ImageItem) activity.picItems.get(position);

        // A fresh dialog is built on each bind with the current position baked into its confirm
        // listener. Deleting therefore removes the item that was bound at that moment.
        AlertDialog dialog = new AlertDialog.Builder(activity.context).setMessage("是否删除图片？")
                .setCancelable(false).setPositiveButton("删除", new DeleteConfirmListener(this, position))
                .setNegativeButton("取消", new DeleteCancelListener(this)).create();

        // Type 1 marks the add tile, which uses a resource id rather than a file path.
        if (item.getType() == 1) {
            ((ImageView) v).setImageResource(item.getResId());
            v.setOnClickListener(new AddImageClickListener(this));
        } else {
            ((ImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
            loader.display(item.getPath(), (ImageView) v, 2, activity.itemWidth, activity.itemWidth);
            v.setOnClickListener(new ShowDialogClickListener(this, dialog));
        }

        return v;
    }

    @Override
    public void notifyDataSetChanged() {
        // One column per item, so all tiles sit in a single row.
        activity.picGrid.setNumColumns(activity.picItems.size());
        ViewGroup.LayoutParams param = activity.picGrid.getLayoutParams();
        // Width is count times tile width plus a 4dp gap. For example, 3 items at 100px each with
        // 4dp equal to 8px gives 3 × 108 = 324px.
        param.width = activity.picItems.size()
                * (activity.itemWidth + AQUtility.dip2pixel(activity.context, 4.0F));
        activity.picGrid.setLayoutParams(param);
        super.notifyDataSetChanged();
    }

}
