/*
 * Switches the mention screen between its two lists on the main thread. Message 1 shows the full
 * friend list as page 1, and message 2 fills the search list with the search results. Each case
 * wraps its list in a new adapter, and other message codes do nothing.
 */
package com.ralbedor.group.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class AtFriendHandler extends Handler{
    final AtFriendActivity activity;
    AtFriendHandler(AtFriendActivity activity){
        super();
        this.activity=activity;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what){
            case 1://显示列表
                activity.currentPage=1;
                activity.searchList.setVisibility(View.INVISIBLE);
                activity.contentList.setVisibility(View.VISIBLE);
                // The page number and visibility are already switched when this check fails, so
                // the friend list stays visible with whatever adapter it held before.
                if(activity.friends==null||activity.friends.size()==0){
                    Toast.makeText(activity.getApplicationContext(), "没有好友", Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.friendAdapter=new AtFriendAdapter(activity,activity,activity.friends);
                activity.contentList.setAdapter(activity.friendAdapter);
            break;
            case 2://显示搜索结果
                // The page number and visibility are left as the search listener set them before
                // the search began.
                if(activity.searchResults==null||activity.searchResults.size()==0){
                    Toast.makeText(activity.getApplicationContext(), "没有搜索到", Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.friendAdapter=new AtFriendAdapter(activity,activity,activity.searchResults);
                activity.searchList.setAdapter(activity.friendAdapter);
            break;
        }
    }
    
}
