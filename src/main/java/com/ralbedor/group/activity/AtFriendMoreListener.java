/*
 * Loads more friends on each click, raising filterMode before the load, so starting from 0 the
 * first click asks FriendListLoader for mode 1.
 */
package com.ralbedor.group.activity;

import android.view.View;

import com.ralbedor.util.social.friend.FriendListLoader;

class AtFriendMoreListener implements View.OnClickListener {
    final AtFriendActivity activity;
    AtFriendMoreListener(AtFriendActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        activity.filterMode++;
        FriendListLoader.load(activity.who, activity.context, activity, activity.filterMode);

    }
}
