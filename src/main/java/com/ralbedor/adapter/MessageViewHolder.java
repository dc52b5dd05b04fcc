/*
 * Holds one chat row's child views and handles their clicks and long presses, always looking up
 * the row's message in the static MessageAdapter2.messages at the position getView last set. A
 * click on the picture opens a gallery, on the avatar opens the sender's profile, and on the voice
 * bar starts or stops playback through PlayerManager. A long press notifies the adapter's
 * selection listener, stops this row's voice if it is playing, and opens the shared popup menu for
 * messages that have an id.
 */
package com.ralbedor.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbedor.group.activity.SettingOwnIndexActivity;
import com.ralbedor.group.ui.MDLPlayVoiceImageView;
import com.ralbedor.member.R;
import com.ralbedor.model.ChatMessage;
import com.ralbedor.ui.SettingMyCardItem;
import com.ralbedor.util.gallery.GalleryUrlActivity;
import com.ralbedor.util.voice.PlayerManager;

import java.util.ArrayList;

/** 消息对象 */
class MessageViewHolder implements View.OnClickListener, View.OnLongClickListener {

	final MessageAdapter2 adapter;

	ImageView headImage;
	ImageView pictureImage;
	TextView contentText;
	SettingMyCardItem cardItem;
	LinearLayout recordLayout;
	TextView recordTime;
	MDLPlayVoiceImageView voiceAnimation;
	ImageView recordDefault;
	TextView timeText;

	/**内容面板，非SettingMyCardItem面板*/
	LinearLayout contentBubble;
	LinearLayout cardContainer;
	TextView cardText;

	String senderId;
	int position;

	public MessageViewHolder(MessageAdapter2 adapter, ImageView head, ImageView pictureImage, TextView content, SettingMyCardItem card, LinearLayout recordLayout, TextView recordTime, final MDLPlayVoiceImageView voiceAnimation, ImageView recordDefault, TextView time) {
		super();
		this.adapter = adapter;
		this.headImage = head;
		this.pictureImage = pictureImage;
		this.contentText = content;
		this.cardItem = card;
		this.recordLayout = recordLayout;
		this.recordTime = recordTime;
		this.voiceAnimation = voiceAnimation;
		this.recordDefault = recordDefault;
		this.timeText = time;
		// The parent of contentText is taken as the bubble, so the layout must place the content
		// view directly inside a LinearLayout.
		this.contentBubble = (LinearLayout) this.contentText.getParent();

		this.pictureImage.setOnClickListener(this);
		this.recordLayout.setOnClickListener(this);
		this.headImage.setOnClickListener(this);
		this.pictureImage.setOnLongClickListener(this);
		this.recordLayout.setOnLongClickListener(this);
		this.contentText.setOnLongClickListener(this);
		this.contentBubble.setOnLongClickListener(this);
	}

	/** 打开图片画廊 */
	@SuppressWarnings("unchecked")
	private void openImageGallery() {
		// content must be a String path here, or the cast throws ClassCastException.
		String tag = (String) ((ChatMessage) MessageAdapter2.messages.get(position)).getContent();//图片本地或远程路径
		ArrayList<String> list = new ArrayList<String>();
		String path = tag + "?imageMogr/auto-orient";//旋转处理
		list.add(path);

		Intent intent = new Intent(adapter.activity, GalleryUrlActivity.class);
		// 点击查看大图
		intent.putExtra("imagePath", list);
		intent.putExtra("CurrentItem", 0);
		adapter.activity.startActivity(intent);
		System.out.println("------------path:" + tag);
	}
	
	/** 显示弹出菜单 */
	private void showPopupMenu() {
		// 显示长按操作菜单
		adapter.stateListener.onMenuStateChanged(true);
		// The state listener hears true even when the menu is already showing; the menu is set up
		// only when it is not.
		if (!adapter.popupMenu.isShowing()) {
			String title;

			ChatMessage message = (ChatMessage) MessageAdapter2.messages.get(position);
			
			// Only text messages, type "1", get a copy title that copies on click; every other
			// type shows a delete prompt as the title.
			if (message.getType().equals("1")) {
				title = "复\t制";
				adapter.popupMenu.getTitleView().setOnClickListener(new CopyClickListener(this));
			} else {
				title = "是否删除本条消息";
			}
			adapter.popupMenu.setTitle(title);
			adapter.popupMenu.getButton1().setOnClickListener(new PopupItemClickListener(this));
			adapter.popupMenu.getCancelButton().setOnClickListener(new DismissClickListener(this));
			// The menu is anchored at the activity's chat_emoji view.
			adapter.popupMenu.showAtBottom(adapter.activity.findViewById(R.id.chat_emoji));
		}
	}

	/*==================================
	 *			点击事件区域 
	 *==================================*/
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.picture: // 大图显示
			openImageGallery();
			break;
		case R.id.head://用户头像，点击后跳转用户详情页面
			String friendMemberId = ((ChatMessage) MessageAdapter2.messages.get(position)).getSenderId();
			Intent intent = new Intent(adapter.activity, SettingOwnIndexActivity.class);
			intent.putExtra("friendMemberId", friendMemberId);
			adapter.activity.startActivity(intent);
			break;
		case R.id.lineat_record://语音消息，点击播放语音
			ChatMessage message = (ChatMessage) MessageAdapter2.messages.get(position);
			/* 不播放新语音：处于录音状态，播放器未初始化 */
			if (adapter.activity.isRecording() || PlayerManager.getInstance() == null) break;
			
			// A tap while audio plays stops it. Playback then starts on this row only if the
			// position reported after stopping belongs to another row, so tapping the playing row
			// simply stops it.
			if (PlayerManager.getInstance().isPlaying()) {
				PlayerManager.getInstance().stop();
				int pos = PlayerManager.getInstance().getPosition();
				if (pos > -1 && pos != position) {
					String audioPath = (String) message.getContent() + "?avthumb/mp3";
					PlayerManager.getInstance().play(adapter.activity, audioPath, voiceAnimation, recordDefault, position);
				}
			} else {
				String audioPath = (String) message.getContent() + "?avthumb/mp3";
				PlayerManager.getInstance().play(adapter.activity, audioPath, voiceAnimation, recordDefault, position);
			}
			break;
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// listener must already be set through setListener, because it is called on every long
		// press.
		adapter.listener.onValueChanged(true);

		/* 长按当前播放的语音时停止播放 */
		PlayerManager player = PlayerManager.getInstance();
		
		if (position == player.getPosition() && player.isPlaying()) {
			player.stop();
		}
		
		int id = view.getId();
		// Returns true, consuming the press, only for the voice bar, the picture and the text
		// view; root and any other view return false.
		boolean show = (id == R.id.root) ? false : ((id == R.id.lineat_record || id == R.id.picture || id == R.id.content) ? true : false);
		
		ChatMessage message = (ChatMessage) MessageAdapter2.messages.get(position);
		// The menu opens only when the message id, held here in type, is non-empty.
		String type = message.getMessageId();
		if (type != null && !"".equals(type)) {
			showPopupMenu();
		}
		return show;
	}
	
}
