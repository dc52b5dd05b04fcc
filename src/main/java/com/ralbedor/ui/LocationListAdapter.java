/*
 * Adapter that fills the location selector's list from the application's recentValues array. It
 * keeps its data in the owning LocationSelectorPopup's locations list rather than in the adapter
 * itself. Each row is a single TextView whose click listener is rebound with the current position.
 */
package com.ralbedor.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;

class LocationListAdapter extends BaseAdapter{

    final LocationSelectorPopup popup;

    public LocationListAdapter(LocationSelectorPopup popup) {
        this.popup = popup;
    }

    /**
     * Rebuilds the list from scratch. For example, recentValues {"A", null, "", "A"} becomes ["A",
     * "A"]: null and empty entries are skipped, while order and duplicates are kept. A null array
     * leaves the list empty.
     */
    public void loadLocations(){
        popup.locations.clear();
        MandalaApplication application = (MandalaApplication)popup.context.getApplicationContext();
        String[] locations = application.recentValues;
        if(locations != null){
            for(int i=0;i<locations.length;i++){
                if(locations[i] != null && !locations[i].equals("")){
                    popup.locations.add(locations[i]);
                }
            }
        }

    }

    @Override
    public int getCount() {
        // The count always follows the popup's shared list, so loadLocations must run before the
        // list is drawn.
        return popup.locations.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LocationViewHolder holder = null;
        // Standard view-holder reuse. Only a new row inflates the layout and looks up the
        // TextView. A recycled row gets its holder back from the tag.
        if(view == null){
            holder = new LocationViewHolder(popup);
            view = View.inflate(popup.context, R.layout.popupwindow_list_item_location, null);
            holder.locationText = (TextView)view.findViewById(R.id.location_tx);
            view.setTag(holder);
        } else {
            holder = (LocationViewHolder)view.getTag();
        }
        TextView locationText = holder.locationText;
        locationText.setText((String)popup.locations.get(i));
        // A fresh listener is attached on every bind, replacing the old one, so a recycled row
        // reports its new position and not the one it was first built for.
        locationText.setOnClickListener(new LocationItemClickListener(this, i));
        return view;
    }
}
