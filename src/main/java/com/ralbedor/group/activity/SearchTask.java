/*
 * Runs a contact share on a worker thread and hands its result to the address book screen through
 * searchResultHandler.
 */
package com.ralbedor.group.activity;

import android.os.Message;

import com.ralbedor.util.BaseCallback;
import com.ralbedor.util.Logger;

/**
 * Posts the result to searchResultHandler as message 2 and marks the task done.
 */
class SearchTask extends BaseCallback {
    final AddressBookActivity activity;
    SearchTask(AddressBookActivity activity){
        super();
        this.activity = activity;
    }
    @Override
    public void onResult(Object data) {
        Logger.debug("搜索线程", "获取到了");
        Message msg = new Message();
        msg.obj = data;
        msg.what = 2;
        done=true;
        activity.searchResultHandler.sendMessage(msg);

    }
    
    @Override
    public void run(){
        activity.shareContacts();
        // run calls shareContacts and then loops with no sleep while isDone() is false. onResult
        // sets the inherited done flag just before posting the message, so the thread lives until
        // a result arrives.
        while(!isDone()){}
    }
}
