/*
 * Builds each message-center row in code from the fragment's own message list and sends every user
 * action back to that fragment. A tap marks an unread message read and then opens it. A long press
 * asks for confirmation and then deletes the message. A join request shows an accept button that
 * invites the applicant. Each row's listeners capture that row's message and position, which are
 * what the fragment receives.
 */
package com.ralbedor.group.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.member.R;
import com.ralbedor.model.GroupMember;
import com.ralbedor.model.GroupMessage;
import com.ralbedor.net.TopicParser;

/**
 * 消息中心列表：每行显示发送人头像、昵称和圈子、消息内容和时间。点击标为已读并打开消息，长按可删除；
 * 入圈申请（type 3，状态 2）带"同意"按钮，同意即把申请人邀请进圈。
 */
class MessageAdapter extends BaseAdapter {
	/**
	 * The owning fragment holds the message list this adapter reads and handles the read, open,
	 * invite and delete actions.
	 */
	final MessageListFragment fragment;
	/**
	 * Used as the Context for every view and dialog built here.
	 */
	final GroupIndexActivity activity;

	MessageAdapter(MessageListFragment fragment, GroupIndexActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The count follows fragment.messages directly, so changes to that list appear only after
		// the adapter is notified.
		return fragment.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay with a message once rows above it are
		// deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GroupMessage message = (GroupMessage) getItem(position);

		// A new row is built on every call and convertView is never reused, so listeners can't
		// carry over from another message.
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(16, 12, 16, 12);

		ImageView head = new ImageView(activity);
		// The avatar is a fixed 80 by 80 in raw pixels.
		row.addView(head, new LinearLayout.LayoutParams(80, 80));
		// AQuery loads the avatar with memory and file caching and no target width, and shows
		// nopic_head while loading or on failure.
		new AQuery(activity).id(head).image(message.getPic(), true, true, 0, R.drawable.nopic_head);

		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(16, 0, 16, 0);
		// Width 0 with weight 1 gives the text column the space left over, which leaves room for
		// the accept button.
		row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		TextView nick = new TextView(activity);
		String circle = message.getCircleName();
		// For nick "Li" and circle "Run" this shows "Li · Run"; a null or empty circle shows only
		// "Li".
		nick.setText(circle == null || circle.length() == 0 ? message.getNick() : message.getNick() + " · " + circle);
		// 未读的消息昵称加粗
		if (!"0".equals(message.getUnreadCount())) {
			// Only the exact string "0" counts as read, so a null count also makes the name bold.
			nick.setTypeface(Typeface.DEFAULT_BOLD);
		}
		texts.addView(nick);

		TextView content = new TextView(activity);
		Object description = message.getDescription();
		String text = message.getTitle();
		// A GroupMember description replaces the title with its content; any other non-empty
		// description is appended, so title "Invite" and description "hi" give "Invite hi".
		if (description instanceof GroupMember) {
			text = ((GroupMember) description).getContent();
		} else if (description != null && description.toString().length() > 0) {
			text = text + " " + description;
		}
		content.setText(text);
		texts.addView(content);

		TextView time = new TextView(activity);
		// addTime must be a decimal string, because Long.valueOf throws on anything else.
		time.setText(TopicParser.formatTime(Long.valueOf(message.getAddTime())));
		texts.addView(time);

		// The accept button appears only for type "3" messages whose description is a GroupMember
		// with status "2".
		if ("3".equals(message.getType()) && description instanceof GroupMember
				&& "2".equals(((GroupMember) description).getStatus())) {
			final GroupMember member = (GroupMember) description;
			Button accept = new Button(activity);
			accept.setText("同意");
			accept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The fragment gets the group id, the applicant's show uid, the message id and
					// the position captured when this row was built.
					fragment.inviteToGroup(message.getGroupId(), member.getShowUid(), message.getId(), position);
				}
			});
			row.addView(accept);
		}

		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The read request goes out only for unread messages, but the message opens either
				// way.
				if (!"0".equals(message.getUnreadCount())) {
					fragment.markMsgRead(message.getId());
				}
				fragment.openMessage(message);
			}
		});
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(activity).setTitle("删除这条消息？")
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								fragment.deleteMessage(message.getId(), position);
							}
						}).setNegativeButton("取消", null).create().show();
				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				return true;
			}
		});
		return row;
	}
}
