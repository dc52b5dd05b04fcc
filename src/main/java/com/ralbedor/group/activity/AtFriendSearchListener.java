/*
 * Starts a nickname search when clicked. It switches the screen to page 2, shows a loading dialog
 * and the search list, and hands the trimmed text to FriendSearcher together with the activity.
 */
package com.ralbedor.group.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.ralbedor.model.Friend;
import com.ralbedor.util.social.friend.FriendSearcher;

import java.util.ArrayList;

class AtFriendSearchListener implements View.OnClickListener {
    final AtFriendActivity activity;
    AtFriendSearchListener(AtFriendActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        String nickName=activity.searchInput.getText().toString().trim();
        // Blank or whitespace-only input does nothing.
        if(nickName.length()>0){
            activity.currentPage=2;
            // A fresh list each time, so results from an earlier search are not kept.
            activity.searchResults=new ArrayList<Friend>();
            // The dialog is created once and reused across searches, and it is not dismissed here.
            if(activity.loadingDialog==null){
                activity.loadingDialog=new ProgressDialog(activity);
            }
            activity.loadingDialog.setMessage("加载中...");
            activity.loadingDialog.show();
            activity.contentList.setVisibility(View.INVISIBLE);
            activity.searchList.setVisibility(View.VISIBLE);
            FriendSearcher.search(activity, activity.who, nickName, activity);
        }
    }

}
