/*
 * Turns a tapped row of the location list into the activity's result. The row's title and text are
 * joined as title[text], for example A and B give A[B]. They are also stored as the application's
 * current street and city, which onPoiSearched compares against when it next builds the list. The
 * screen then closes with result code 6.
 */
package com.ralbedor.map;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.model.MapPoint;
import com.ralbedor.util.Logger;

class LocationItemClickListener implements AdapterView.OnItemClickListener {
    LocationItemClickListener(LocationActivity locationActivity) {
        activity = locationActivity;
    }

    final LocationActivity activity;
    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        ListView listView = (ListView) adapterView;
        MapPoint poiItem = (MapPoint) listView.getItemAtPosition(position);
        String title = poiItem.getTitle();
        String text = poiItem.getText();
        activity.selectedLatLon = poiItem.getLatLonPoint();
        activity.selectedLocation = title + "[" + text + "]";
        Logger.log(activity.tag, "选取位置:" + activity.selectedLocation + "latLonPoint:" + activity.selectedLatLon);
        MandalaApplication.locationStreet = title;
        MandalaApplication.locationCity = text;
        // The flag extra must be present; only createActivity callers also receive the point
        // string under latLonPoint.
        String flag = activity.getIntent().getStringExtra("flag");
        if (flag.equals("createActivity")) {
            Intent intent = new Intent();
            intent.putExtra("location", activity.selectedLocation);
            intent.putExtra("latLonPoint", activity.selectedLatLon);
            activity.setResult(6, intent);
            activity.onBackPressed();
        } else {
            Intent intent = new Intent();
            intent.putExtra("location", activity.selectedLocation);
            activity.setResult(6, intent);
            activity.onBackPressed();
        }
    }
}
