/*
 * Replacement for SlidingMenu's com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity
 * (not served by Maven Central), with the real API's names and only the members the app calls:
 * a support FragmentActivity whose content view is put above a SlidingMenu whose menu is the
 * behind content view.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    /** Puts the sliding menu into the window once onCreate has set both views. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attaches even with no menu set; the library throws IllegalStateException then.
        slidingMenu.attachToActivity(this);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void setBehindContentView(int layoutResId) {
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResId, null));
    }

    /** Views of the menu are found too, also before the menu is in the window. */
    @Override
    public View findViewById(int id) {
        View view = super.findViewById(id);
        if (view == null && slidingMenu != null) {
            view = slidingMenu.findViewById(id);
        }
        return view;
    }
}
