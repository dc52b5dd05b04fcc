/*
 * Adapter for the reply list. Each row shows the nickname, with "回复" and the target's nickname
 * when the reply answers someone, plus the time and either the text or the voice length. Tapping a
 * voice row plays or stops it. Tapping a text row makes that reply the target of the next reply.
 * Long-pressing your own reply offers to delete it.
 */
package com.ralbedor.group.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbedor.group.ui.MDLPlayVoiceImageView;
import com.ralbedor.member.R;
import com.ralbedor.model.ReplyMsgItem;
import com.ralbedor.net.TopicParser;
import com.ralbedor.util.voice.PlayerManager;

/**
 * 回复列表：文字回复点击后回复该用户，语音回复点击播放；长按自己的回复可删除。
 */
class ReplyAdapter extends BaseAdapter {
	final ReplyActivity activity;

	ReplyAdapter(ReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null replyList counts as empty.
		return activity.replyList == null ? 0 : activity.replyList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.replyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Reused rows get every view, icon state and listener set again below.
			convertView = View.inflate(activity, R.layout.item_reply, null);
		}
		final ReplyMsgItem item = (ReplyMsgItem) getItem(position);
		TextView nickView = (TextView) convertView.findViewById(R.id.reply_nick);
		TextView contentView = (TextView) convertView.findViewById(R.id.reply_content);
		TextView timeView = (TextView) convertView.findViewById(R.id.reply_time);
		final MDLPlayVoiceImageView voiceAnimation = (MDLPlayVoiceImageView) convertView
				.findViewById(R.id.reply_voice_anim);
		final ImageView voiceIcon = (ImageView) convertView.findViewById(R.id.reply_voice_icon);

		String nick = item.getNick();
		// A non-empty ruid means a reply to someone: "A" with target "B" becomes "A 回复 B".
		if (item.getRuid() != null && !"".equals(item.getRuid())) {
			nick += " 回复 " + item.getRnick();
		}
		nickView.setText(nick);
		// addTime is parsed with Long.valueOf, so it must be a numeric string.
		timeView.setText(TopicParser.formatTime(Long.valueOf(item.getAddTime())));
		// Type "1" marks a voice reply; anything else is shown as text.
		final boolean voice = "1".equals(item.getType());
		if (voice) {
			// The voice length is shown with a trailing quote mark, e.g. duration 5 shows as 5".
			contentView.setText(item.getDuration() + "\"");
			voiceIcon.setVisibility(View.VISIBLE);
		} else {
			contentView.setText(String.valueOf(item.getContent()));
			voiceIcon.setVisibility(View.GONE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (voice) {
					PlayerManager player = PlayerManager.getInstance();
					// Tapping any voice row while something is playing stops that playback instead
					// of starting this clip.
					if (player.isPlaying()) {
						player.stop();
					} else {
						// The content is passed to the player as the voice source, with this row's
						// animation, icon and position.
						player.play(activity, String.valueOf(item.getContent()), voiceAnimation,
								voiceIcon, position);
					}
				} else {
					// 回复该用户
					activity.replyTarget = item;
					// The hint and the voice button text are changed to name the target, and the
					// delete image is shown.
					activity.contentEdit.setHint("回复" + item.getNick());
					activity.voiceReplyButton.setText("对" + item.getNick() + "说话");
					activity.deleteImage.setVisibility(View.VISIBLE);
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Only the author's own replies can be deleted; returning false on other rows
				// leaves the long press unhandled.
				if (activity.userId.equals(item.getUid())) {
					// The reply id and its list position go to the delete dialog.
					activity.showDeleteReplyDialog(item.getId(), position);
					return true;
				}
				return false;
			}
		});
		return convertView;
	}
}
