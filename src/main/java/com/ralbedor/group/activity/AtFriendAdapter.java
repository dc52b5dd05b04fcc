/*
 * Backs a list view of friends to pick from for a mention, with each row showing a friend's head
 * image, nickname and a select area. The handler builds a fresh adapter over either the friend
 * list or the search results. getView reuses row views through a ViewHolder kept as the view's
 * tag.
 */
package com.ralbedor.group.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbedor.member.R;
import com.ralbedor.model.Friend;
import com.ralbedor.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

class AtFriendAdapter extends BaseAdapter{
    
    private List items;
    private ImageLoader imageLoader;
    private Context context;
    final AtFriendActivity activity;
    
    public AtFriendAdapter(AtFriendActivity activity,Context context,List items){
        super();
        this.activity=activity;
        this.items=items;
        this.context=context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if(this.items==null){
            this.items=new ArrayList();
        }
        imageLoader=new ImageLoader(this.context);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int id) {
        // getView casts each element to Friend, so the list must hold only Friend objects.
        return this.items.get(id);
    }

    @Override
    public long getItemId(int id) {
        // The row position doubles as the id.
        return id;
    }
    
    @Override
    public View getView(int id, View convertView, ViewGroup parent) {
        Friend friend = (Friend)this.getItem(id);
        ViewHolder holder;
        
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = View.inflate(context, R.layout.item_at_friend, null);
            // The holder is tagged before its fields are filled, but it is the same object, so a
            // recycled view later hands back the filled holder.
            convertView.setTag(holder);
            holder.headImage = (ImageView)convertView.findViewById(R.id.img_head);
            holder.selectButton=(RelativeLayout)convertView.findViewById(R.id.contact_item_select_bt);
            holder.nickView = (TextView)convertView.findViewById(R.id.contact_item_nick);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        this.imageLoader.loadImage(friend.getHead(),holder.headImage,1);
        holder.nickView.setText(friend.getNickName());
        // A new listener is bound on every call, so a recycled row always selects the friend it
        // now shows, not the one it first held.
        holder.selectButton.setOnClickListener(new SelectClickListener(this,friend));
        
        return convertView;
    }
}
