/*
 * Background thread that sorts the activity's friend array in place. It then posts
 * AdapterSetupTask to the UI thread, so that task runs only after sorting ends.
 */
package com.ralbedor.group.activity.sendMessage;

import java.util.Arrays;

class FriendSortThread extends Thread {

    FriendSortThread(AtFriendActivity _activity) {
        this.activity = _activity;
    }

    final AtFriendActivity activity;

    @Override
    public void run() {
        Arrays.sort(activity.friendArray, new FileNameComparator(this));
        activity.runOnUiThread(new AdapterSetupTask(this));
    }
}
