/*
 * Caches one location row's title, content text and check icon for reuse.
 */
package com.ralbedor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class LocationViewHolder {
    TextView titleText;
    TextView contentText;
    ImageView checkIcon;
    final LocationListAdapter adapter;

    public LocationViewHolder(LocationListAdapter adapter) {
        this.adapter = adapter;
    }
}
