/*
 * Returns the location search box to its idle state when cancel is tapped. The icon layout comes
 * back, the field is emptied and made unfocusable, the cancel, search and delete icons are hidden,
 * and the keyboard is toggled.
 */
package com.ralbedor.map;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ResetSearchClickListener implements  View.OnClickListener {
    ResetSearchClickListener(LocationActivity locationActivity) {
        activity = locationActivity;
    }

    final LocationActivity activity;
    @Override
    public void onClick(View view) {
        activity.searchLayout.setBackgroundResource(0);
        activity.searchLayout.setVisibility(View.VISIBLE);
        activity.searchImageLayout.setVisibility(View.VISIBLE);
        activity.searchEditText.setFocusable(false);  //关闭输入模式
        activity.cancelLayout.setVisibility(View.GONE);
        activity.searchIcon.setVisibility(View.GONE);
        activity.searchEditText.setText("");
        activity.deleteIcon.setVisibility(View.GONE);
        InputMethodManager inputManager =
                (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current keyboard state rather than forcing it closed.
        inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
