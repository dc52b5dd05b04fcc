/*
 * Caches one group list row's head image, name text and unread badge.
 */
package com.ralbedor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GroupListViewHolder {
    ImageView headImage;
    TextView groupNameText;
    TextView unreadBadge;
    final GroupListAdapter adapter;

    GroupListViewHolder(GroupListAdapter adapter) {
        this.adapter = adapter;
    }
}
