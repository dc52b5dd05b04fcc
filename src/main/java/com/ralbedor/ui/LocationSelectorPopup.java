/*
 * A full-width popup that lists recent locations for the user to pick from. The popup owns the
 * locations list, the context and the selectedListener, and LocationListAdapter and
 * LocationItemClickListener read them directly. Every showAtLocation call first reloads the list
 * from the application's recentValues. A row tap then reports the chosen string through
 * selectedListener, and either a row tap or the cancel button dismisses the popup.
 */
package com.ralbedor.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralbedor.member.R;

import java.util.ArrayList;
import java.util.List;

public class LocationSelectorPopup extends PopupWindow{

    LocationListAdapter adapter;

    LocationSelectedListener selectedListener;

    /**
     * A raw list that holds Strings. LocationListAdapter fills it and both the adapter and the
     * item listener read it by position.
     */
    List locations = new ArrayList();

    ListView listView;

    /**
     * Kept so the adapter can inflate rows and reach the application object to read recentValues.
     */
    Context context;

    public LocationSelectorPopup(Context context) {
        super(context);
        this.context = context;
        int screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        int marginSpan = (int)this.context.getResources().getDimension(R.dimen.group_message_table_group_address);
        int actualWidth = screenWidth - marginSpan * 2;
        final View mMenuView = View.inflate(context, R.layout.popupwindow_locations_selector, null);
        setContentView(mMenuView);
        setBackgroundDrawable(null);
        // The cancel button only dismisses the popup and calls no callback.
        mMenuView.findViewById(R.id.locations_selector_cancel_btn).setOnClickListener(new LocationSelectorCancelListener(this));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        adapter = new LocationListAdapter(this);
        listView = (ListView)this.getContentView().findViewById(R.id.loactions_selector_listview);
        listView.setAdapter(adapter);

    }

    public void setSelectedListener(LocationSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * Reloads before calling super so each showing reflects recentValues as they are now. Other
     * show methods such as showAsDropDown skip this reload.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        adapter.loadLocations();
        super.showAtLocation(parent, gravity, x, y);
    }
}
