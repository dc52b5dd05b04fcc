/*
 * Caches one member row's head image, name text and action button.
 */
package com.ralbedor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GroupMemberViewHolder {
    ImageView headImage;
    TextView nameText;
    TextView actionButton;
    final GroupMemberAdapter adapter;

    GroupMemberViewHolder(GroupMemberAdapter adapter) {
        this.adapter = adapter;
    }
}
