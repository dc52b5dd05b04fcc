/*
 * Binds MapPoint items into location rows and marks the row that matches the app's current
 * location. The check compares MandalaApplication.locationAddress against the title and text
 * joined as "title[text]". The SectionIndexer methods report no sections, so section-based fast
 * scrolling has nothing to jump to.
 */
package com.ralbedor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.model.MapPoint;

import java.util.List;

public class LocationListAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List data = null;

    public LocationListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null or empty list both give 0, so getItem and getView are not called before setData
        // supplies data.
        return data != null && data.size() > 0 ? data.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getPositionForSection(int i) {
        // -1 and an empty section array mean no index entries are offered.
        return -1;
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        LocationViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.location_items, null);
            holder = new LocationViewHolder(this);
            holder.titleText = (TextView) view.findViewById(R.id.ItemTitle);
            holder.contentText = (TextView) view.findViewById(R.id.ItemText);
            holder.checkIcon = (ImageView) view.findViewById(R.id.iv_map_item_right);
            view.setTag(holder);
        } else {
            holder = (LocationViewHolder) view.getTag();
        }

        // Items are cast to MapPoint, so setData must pass only MapPoint objects.
        MapPoint info = (MapPoint) data.get(i);
        holder.titleText.setText(info.getTitle());
        holder.contentText.setText(info.getText());

        // For title "Park" and text "Main St" the key is "Park[Main St]", which must equal
        // locationAddress exactly to show the check.
        String addressInfo = info.getTitle() + "[" + info.getText() + "]";
        if (MandalaApplication.locationAddress.equals(addressInfo)) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so row text stays aligned whether or not it is
            // checked; setting it in both branches clears a recycled row's old mark.
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }

        return view;
    }
}
