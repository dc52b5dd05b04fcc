/*
 * Supplies the share menu's grid cells from owner.shareItems, each cell showing a ShareType's icon
 * with its label underneath. The list is read from the owner on every call rather than copied, so
 * count and items follow the owner's current list.
 */
package com.ralbedor.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbedor.member.R;

class ShareGridAdapter extends BaseAdapter {
    final ShareMenu owner;
    private Context context;

    public ShareGridAdapter(ShareMenu owner, Context context) {
        this.owner = owner;
        this.context = context;
        // A missing or empty list closes the menu right away, in the constructor, before any cell
        // is built.
        if ((owner.shareItems == null) || (owner.shareItems.size() == 0)) {
            owner.dismiss();
        }
    }

    @Override
    public int getCount() {
        return owner.shareItems.size();
    }

    @Override
    public Object getItem(int i) {
        return owner.shareItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // convertView is never reused; every call builds a fresh cell.
        RelativeLayout layout = new RelativeLayout(context);
        layout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        ImageView image = new ImageView(context);
        // The fixed id 100 only has to be unique within this cell, since the label's layout rules
        // refer to it.
        image.setId(100);
        image.setImageResource(((ShareType) getItem(i)).iconRes);

        TextView textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setTextColor(context.getResources().getColor(R.color.main_blue));
        textView.setTextSize(11.0F);
        textView.setGravity(Gravity.CENTER);
        textView.setText(((ShareType) getItem(i)).label);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.addView(image, layoutParams);

        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The left, right and below rules pin the label under the icon at exactly the icon's
        // width, with its text centred.
        labelParams.addRule(RelativeLayout.ALIGN_LEFT, image.getId());
        labelParams.addRule(RelativeLayout.ALIGN_RIGHT, image.getId());
        labelParams.addRule(RelativeLayout.BELOW, image.getId());

        layout.addView(textView, labelParams);

        return layout;
    }
}
