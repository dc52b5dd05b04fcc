/*
 * Binds Account items from an ItemList into group list rows, reusing inflated rows through
 * GroupListViewHolder. setData must be called before the list asks for rows; until then the count
 * is zero. Each bind sets the alias, shows or hides the unread badge, and starts an asynchronous
 * head-image load keyed by the account's hashed key.
 */
package com.ralbedor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.ralbedor.member.R;
import com.ralbedor.model.ItemList;
import com.ralbedor.model.Account;
import com.ralbedor.util.image.ImageLoader;

/**
 * Shows Account rows with an unread badge and a head image loaded through the supplied AQuery.
 */
public class GroupListAdapter extends BaseAdapter {

    private Context context;
    private AQuery bitmapUtils;
    private ItemList groupData = null;
    private ImageLoader imageLoader = null;

    public GroupListAdapter(Context context, AQuery bitmapUtils) {
        this.context = context;
        this.imageLoader = new ImageLoader(context);
        this.bitmapUtils = bitmapUtils;
    }

    public void setData(ItemList data) {
        this.groupData = data;
    }

    @Override
    public int getCount() {
        // A null ItemList counts as empty, so the list never calls getItem or getView before
        // setData.
        return groupData != null ? groupData.getItems().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No null check here; this relies on getCount having returned zero while groupData is
        // null.
        return groupData.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Account group = (Account) getItem(position);
        GroupListViewHolder holder = null;

        // A recycled row already carries its holder in the tag, so the findViewById lookups run
        // once per inflated row.
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.group_left_top_list_item, null);
            holder = new GroupListViewHolder(this);
            holder.headImage = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.groupNameText = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.unreadBadge = (TextView) convertView.findViewById(R.id.tv_message_number);
            convertView.setTag(holder);

        } else {
            holder = (GroupListViewHolder) convertView.getTag();
        }

        holder.groupNameText.setText(group.getAlias());

        // The badge is hidden only for the exact string "0"; for example "3" shows it. Both
        // branches set visibility, because a recycled row may keep the previous state.
        if (group.getShortName().equals("0")) {
            holder.unreadBadge.setVisibility(View.GONE);
        } else {
            holder.unreadBadge.setVisibility(View.VISIBLE);
        }

        // Each bind builds a new options object and a new AQuery for the head view, with
        // default_group as the placeholder image.
        Bitmap bitmap = bitmapUtils.getCachedImage(R.drawable.default_group);
        ImageOptions options = new ImageOptions();
        options.preset = bitmap;
        options.memCache = true;
        options.fileCache = false;
        options.fallback = R.drawable.default_group;
        options.round = 97612893;
        options.ratio = 1.0F;

        AQuery viewFinder = new AQuery(holder.headImage).id(holder.headImage);
        viewFinder.image(group.getHashedKey(), options);

        // Padding is reapplied on every bind, recycled rows included.
        convertView.setPadding(0, 10, 0, 10);

        return convertView;
    }

}
