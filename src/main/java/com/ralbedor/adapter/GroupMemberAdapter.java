/*
 * Lists a mixed list of Friend and CircleTag items in one member list, with the row layout given
 * through setItemLayoutId. Each bind attaches new listeners that hold this adapter: Friend rows
 * open member settings from the head image and SelectGroupActivity from the action button, while
 * CircleTag rows open an apply dialog. The dialog's send button posts an apply-group request
 * through ApplyDialogClickListener.
 */
package com.ralbedor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbedor.member.R;
import com.ralbedor.model.CircleTag;
import com.ralbedor.model.Friend;
import com.ralbedor.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {
    Context context;
    /**
     * Starts at 0, so setItemLayoutId must be called before the list draws its first row, or
     * inflation has no valid layout.
     */
    private int itemLayoutId;
    private ImageLoader imageLoader;

    public GroupMemberAdapter(Context context, List items) {
        super();
        this.context = context;
        this.imageLoader = new ImageLoader(context);
        // A null list becomes an empty one, so getCount and getItem need no null checks.
        if (items == null) {
            this.items = new ArrayList();
        } else {
            this.items = items;
        }
    }

    List items;

    // Lets the listener classes open the private apply dialog.
    static void openApplyDialog(GroupMemberAdapter adapter, String groupId) {
        adapter.showApplyDialog(groupId);
    }

    /**
     * The EditText is handed to the send listener, which reads its text only when send is pressed.
     * The dialog shows only this button.
     */
    private void showApplyDialog(String cId) {

        AlertDialog.Builder builderDialog = new AlertDialog.Builder(context);
        EditText view = new EditText(context);
        builderDialog.setTitle("申请理由:");
        builderDialog.setView(view);

        builderDialog.setPositiveButton("发送", new ApplyDialogClickListener(this, cId, view));
        builderDialog.create().show();
    }

    public void setItemLayoutId(int resId) {
        this.itemLayoutId = resId;
    }

    @Override
    public int getCount() {

        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupMemberViewHolder holder;
        if (convertView == null) {
            holder = new GroupMemberViewHolder(this);

            convertView = View.inflate(context, itemLayoutId, null);

            holder.headImage = (ImageView) convertView
                    .findViewById(R.id.group_right_join_member_headpic_iv);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.group_right_join_member_name_tv);
            holder.actionButton = (TextView) convertView
                    .findViewById(R.id.group_right_join_member_btn);
            convertView.setTag(holder);
        } else {
            holder = (GroupMemberViewHolder) convertView.getTag();
        }

        // Any item that is not a Friend is cast to CircleTag, so the list must hold only these two
        // types.
        if (this.items.get(position) instanceof Friend) {
            Friend member = (Friend) this.items.get(position);
            holder.nameText.setText(member.getNickName());
            imageLoader.displayImage(member.getHead(), holder.headImage, 8);

            // The listener stores only the position and reads the item again on click, so it sees
            // whatever the list holds at that index by then.
            holder.headImage.setOnClickListener(new MemberSettingsClickListener(this, position));
            holder.actionButton.setOnClickListener(new AddFriendClickListener(this, member));
        } else {
            CircleTag circleTag = (CircleTag) this.items.get(position);
            holder.nameText.setText(circleTag.getName());
            // CircleTag rows clear the head image's click listener, so a recycled row does not
            // keep a Friend row's listener.
            imageLoader.displayImage(circleTag.getHead(), holder.headImage, 0);
            holder.headImage.setOnClickListener(null);
            holder.actionButton.setOnClickListener(new ApplyReasonClickListener(this, circleTag));
        }

        return convertView;
    }

}
