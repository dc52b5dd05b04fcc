/*
 * Binds the shared static message list to chat rows in a ListView, using a right-hand layout for
 * the current user's own messages and a left-hand one for everyone else's. getView reuses a row's
 * MessageViewHolder only when the sender matches, then shows one of four content kinds chosen by
 * the type code (text, voice, picture, card) and hides the others. Card messages are drawn into a
 * hidden SettingMyCardItem, which an ImageWaitThread later snapshots through captureView and
 * ImageDisplayRunnable into a bitmap background. The holders reach back into this adapter for the
 * popup menu, the clipboard helpers, the activity and the listeners.
 */
package com.ralbedor.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbedor.group.activity.PrivateMessageActivity;
import com.ralbedor.group.activity.SettingMyCardChoiceTemActivity;
import com.ralbedor.group.ui.MDLPlayVoiceImageView;
import com.ralbedor.member.R;
import com.ralbedor.model.BusinessCard;
import com.ralbedor.model.ChatMessage;
import com.ralbedor.ui.SettingMyCardItem;
import com.ralbedor.ui.TwoButtonPopupWindow;
import com.ralbedor.util.ActivityUtil;
import com.ralbedor.util.MiscUtils;
import com.ralbedor.util.StringUtils;
import com.ralbedor.util.voice.PlayerManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter2 extends BaseAdapter {

	/** 私聊聊天上下文 */
	PrivateMessageActivity activity;
	/** ListView */
	private ListView listView;
	/** 当前用户id */
	private String selfMemberId;
	/** 聊天id */
	private String chatId;
	/** 应用层聊天数据列表 */
	public static List messages;

	/** 选择状态监听器 */
	SelectionListener listener;

	/** 弹出菜单 */
	TwoButtonPopupWindow popupMenu;
	/**
	 * Gets true when a long-press menu opens; only the five-argument constructor points it at the
	 * activity.
	 */
	MenuStateListener stateListener;

	/** 缩略图宽度 */
	private int thumbWidth;
	/** 缩略图高度 */
	private int thumbHeight;
	
	/** 内置模板列表 */
	private static int[] resourceIds = new int[] { R.drawable.setting_mycard_template1, R.drawable.setting_mycard_template2, R.drawable.setting_mycard_template3, R.drawable.setting_mycard_template4, R.drawable.setting_mycard_template5, R.drawable.setting_mycard_template6 };

	/**
	 * Own messages inflate the right-hand layout and others inflate the left-hand one; see
	 * createHolder.
	 */
	private final int rightLayoutRes = R.layout.activity_private_chat_right;
	private final int leftLayoutRes = R.layout.activity_private_chat_left;
	
	/**
	 * Type codes compared with ChatMessage.getType() in getView; for any other code no content
	 * branch runs.
	 */
	private final String typeText = "1";
	private final String typeVoice = "2";//audio
	private final String typePicture = "3";
	private final String typeCard = "4";

	/**
	 * Does not set messages, stateListener or popupMenu. Only the five-argument constructor
	 * assigns those, and messages, being static, keeps whatever list was last given.
	 */
	public MessageAdapter2(PrivateMessageActivity activity, String selfMemberId, String chatId, ListView listView) {
		super();
		this.activity = activity;
		this.selfMemberId = selfMemberId;
		this.chatId = chatId;
		this.listView = listView;
	}
	
	public MessageAdapter2(PrivateMessageActivity activity, String selfMemberId, String chatId, ListView listView, List messages) {
		this(activity, selfMemberId, chatId, listView);
		
		// messages is static, so this replaces the list for every adapter instance and for all
		// holders and listeners that index into it by position.
		MessageAdapter2.messages = messages;
		this.stateListener = activity;
		initPopupWindows();
	}

	/**
	 * Builds the one popup menu shared by all rows and sets its title and both buttons to 22 sp
	 * text.
	 */
	private void initPopupWindows() {
		popupMenu = new TwoButtonPopupWindow(activity);

		popupMenu.getTitleView().setTextSize(22);
		popupMenu.getButton1().setTextSize(22);
		popupMenu.getCancelButton().setTextSize(22);
	}
	
	/** 捕捉组件为Bitmap */
	Bitmap captureView(View view) {
		// Drops any stale cache first so the snapshot shows the view's current content.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap drawingCache = view.getDrawingCache(false);// 无缓存时返回null
		// The copy does not depend on the drawing cache, so it stays usable after the cache is
		// disabled below; false makes it immutable.
		Bitmap snapshot = drawingCache.copy(Bitmap.Config.ARGB_8888, false);

		view.setDrawingCacheEnabled(false);
		return snapshot;
	}
	
	/**
	 * Always inflates a new row view and ignores the passed convertView. It picks the left or
	 * right layout by sender, gathers the child views into a MessageViewHolder, and returns that
	 * holder together with the row in a PopupHolder.
	 */
	private PopupHolder createHolder(int position, View convertView) {
		MessageViewHolder holder = null;
		ChatMessage message = (ChatMessage) MessageAdapter2.messages.get(position);

		if (selfMemberId.equals(message.getSenderId()))
			convertView = View.inflate(activity, rightLayoutRes, null);
		else
			convertView = View.inflate(activity, leftLayoutRes, null);

		ImageView head = (ImageView) convertView.findViewById(R.id.head);
		ImageView pictureImage = (ImageView) convertView.findViewById(R.id.picture);
		TextView textImage = (TextView) convertView.findViewById(R.id.content);

		SettingMyCardItem card = (SettingMyCardItem) convertView.findViewById(R.id.card);
		LinearLayout cardLinear = (LinearLayout) convertView.findViewById(R.id.card_linear);
		TextView cardText = (TextView) convertView.findViewById(R.id.card_text);

		LinearLayout record = (LinearLayout) convertView.findViewById(R.id.lineat_record);
		TextView recordTime = (TextView) convertView.findViewById(R.id.record_time);
		MDLPlayVoiceImageView recordAnimation = (MDLPlayVoiceImageView) convertView.findViewById(R.id.record_animation);
		ImageView recordDefault = (ImageView) convertView.findViewById(R.id.record_default);

		TextView time = (TextView) convertView.findViewById(R.id.time);

		holder = new MessageViewHolder(this, head, pictureImage, textImage, card, record, recordTime, recordAnimation, recordDefault, time);
		holder.cardContainer = cardLinear;
		holder.cardText = cardText;
		// senderId records which side's layout was inflated, so getView can tell when a recycled
		// row belongs to the wrong side.
		holder.senderId = message.getSenderId();
		holder.position = position;

		return new PopupHolder(this, holder, convertView);
	}

	/*处理语音录音长度*/
	private String formatVoiceLength(ChatMessage message, boolean isMine) {
		// Pads the seconds label with one tab per started ten seconds, up to six tabs for 50 to 60
		// s. Own messages get the tabs after the quote mark and others get them before the number:
		// "25" gives 25" and three tabs for own, three tabs and 25" for others. Over 60 the label
		// is empty, and a non-integer length makes parseInt throw NumberFormatException.
		String length;
		int time = Integer.parseInt(message.getVoiceLength());
		if (time < 10)
			length = isMine ? message.getVoiceLength() + "\"\t" : "\t" + message.getVoiceLength() + "\"";
		else if (time < 20)
			length = isMine ? message.getVoiceLength() + "\"\t\t" : "\t\t" + message.getVoiceLength() + "\"";
		else if (time < 30)
			length = isMine ? message.getVoiceLength() + "\"\t\t\t" : "\t\t\t" + message.getVoiceLength() + "\"";
		else if (time < 40)
			length = isMine ? message.getVoiceLength() + "\"\t\t\t\t" : "\t\t\t\t" + message.getVoiceLength() + "\"";
		else if (time < 50)
			length = isMine ? message.getVoiceLength() + "\"\t\t\t\t\t" : "\t\t\t\t\t" + message.getVoiceLength() + "\"";
		else if (time <= 60)
			length = isMine ? message.getVoiceLength() + "\"\t\t\t\t\t\t" : "\t\t\t\t\t\t" + message.getVoiceLength() + "\"";
		else
			length = "";

		return length;
	}

	/* 处理时间戳为日期 */
	private String formatTime(String strTime) {
		// Reads the string as whole seconds since the epoch and multiplies by 1000 for Date; text
		// that does not parse as a long is returned unchanged. For example "90" becomes 90,000 ms
		// and is printed in the device's default time zone.
		Long time = Long.valueOf(0);
		try {
			time = Long.parseLong(strTime);
		} catch (NumberFormatException e) {
			return strTime;
		}
		long format = 1 * 1000;
		Date d = new Date(time * format);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		strTime = sdf.format(d);
		return strTime;
	}
	
	/** 根据原始图片大小调整ImageView大小 */
	private void scaleImageView(ImageView imageView, int picWidth, int picHeight) {
		// Does nothing without a live activity, which dpToPx takes as its context.
		if (activity == null || activity.isFinishing()) return;
		
		// 获取容器的大小
		if (this.thumbWidth == 0) {
			// The 100 dp box is computed once and stored in both fields; a thumbWidth of 0 means
			// it has not been computed yet.
			this.thumbHeight = this.thumbWidth = MiscUtils.dpToPx(activity, 100);
		}
		// 获取图像的原始大小
		int width = picWidth;
		int height = picHeight;
		// 求出长宽比
		float scale = width / (float) height;

		// 容器为宽，则小边自动调整
		if (scale < 1) {
			// Portrait: the height fills the box and the width shrinks by the ratio, e.g. 300x600
			// in a 300 px box gives scale 0.5 and a size of 150x300.
			width = (int) (thumbHeight * scale);
			height = thumbHeight;
		}
		// 容器为高，则小边自动调整
		else if (scale > 1) {
			// Landscape: the width fills the box, e.g. 600x300 gives scale 2 and a size of
			// 300x150.
			height = (int) (thumbWidth / scale);
			width = thumbWidth;
		}
		// 正方形且不小于容器时使用容器大小
		else if (scale != 1 || width >= thumbWidth) {
			// Squares at least as large as the box take the box size; smaller squares keep their
			// own size, e.g. 200x200 stays 200x200 in a 300 px box.
			width = thumbWidth;
			height = thumbHeight;
		}
		
		// The cast requires the ImageView's parent to be a LinearLayout; other layout params would
		// throw ClassCastException.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		imageView.setLayoutParams(layoutParams);
	}
	
	/** 载入名片图片 */
	private void loadCardImage(final SettingMyCardItem card, final LinearLayout cardLinear, final TextView cardText,final ChatMessage m, final boolean hasImage) {
		// Starts a new background thread for each bind; it waits for the logo when hasImage is
		// true and then posts the snapshot work back to the card view's UI thread.
		new ImageWaitThread(this, hasImage, card, cardLinear, cardText, m).start();
	}

	/** 复制内容到剪贴板 */
	@TargetApi(8)
	void copyToClipboard(Object content) {
		// Clipboard service for devices below API 11. Only String and SpannableStringBuilder
		// content is copied; any other type is silently ignored.
		android.text.ClipboardManager cmb = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		if (content instanceof String) {
			cmb.setText((String) content);
		} else if (content instanceof SpannableStringBuilder) {
			cmb.setText((SpannableStringBuilder) content);
		}
	}
	
	/** 复制内容到剪贴板 */
	@TargetApi(11)
	final void copyToClipboardApi11(Object content) {
		// Clipboard service for API 11 and up, with the same type rules as copyToClipboard;
		// CopyClickListener picks between the two by SDK level.
		android.content.ClipboardManager cmb = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		if (content instanceof String) {
			cmb.setText((String) content);
		} else if (content instanceof SpannableStringBuilder) {
			cmb.setText((SpannableStringBuilder) content);
		}
	}
	
	/** 获取弹出菜单 */
	public TwoButtonPopupWindow getPopupMenu() {
		// Returns null until the five-argument constructor has built the menu.
		return popupMenu != null ? popupMenu : null;
	}
	
	/** 设置长按选择监听器 */
	public void setListener(SelectionListener listener) {
		// MessageViewHolder calls this listener on every long press, so it must be set before rows
		// can be long-pressed.
		this.listener = listener;
	}
	
	
	/*==================================
	 *			重写方法区域
	 *==================================*/
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return messages != null ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through the adapter; holders and listeners read
		// MessageAdapter2.messages directly by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessage message = (ChatMessage) MessageAdapter2.messages.get(position);
		MessageViewHolder holder = null;
		
		// A fresh row needs a new holder. A recycled row keeps its holder only if it was inflated
		// for the same sender, because own and others' rows use different layouts.
		if (convertView == null) {
			PopupHolder h = createHolder(position, convertView);
			holder = h.popup;
			convertView = h.anchor;
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
			if (!holder.senderId.equals(message.getSenderId())) {
				PopupHolder h = createHolder(position, convertView);
				holder = h.popup;
				convertView = h.anchor;
				convertView.setTag(holder);
			}
		}
		// Set on every bind because click handlers look up the message by this position.
		holder.position = position;

		// 设置信息显示状态
		String type = message.getType();
		// Each branch hides the views of the other content kinds, since a recycled row may still
		// show them.
		if (typeText.equals(type)) {
			// 文字消息
			Object content = message.getContent();
			if (content instanceof String) {
				// String content tags the view with its message, while SpannableStringBuilder
				// content clears the tag.
				holder.contentText.setTag(message);
				ActivityUtil.setText(holder.contentText, (String) content, false, true);
			} else if (content instanceof SpannableStringBuilder) {
				holder.contentText.setTag(null);
				holder.contentText.setText((SpannableStringBuilder) content);
			}
			holder.contentText.setVisibility(View.VISIBLE);

			holder.pictureImage.setVisibility(View.GONE);
			holder.cardItem.setVisibility(View.GONE);
			holder.cardContainer.setVisibility(View.GONE);
			// The voice section is hidden through recordTime's parent layout.
			LinearLayout temp = (LinearLayout) holder.recordTime.getParent();
			temp.setVisibility(View.GONE);
			if (message.getSenderId().equals(selfMemberId)) {
				holder.contentBubble.setBackgroundResource(R.drawable.right_text);
			} else {
				holder.contentBubble.setBackgroundResource(R.drawable.left_text);
			}
			// Text bubbles wrap their content in both directions.
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.contentBubble.getLayoutParams();
			param.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			param.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.contentBubble.setLayoutParams(param);
		} else if (typeVoice.equals(type)) {
			// 语音消息
			boolean mine = message.getSenderId().equals(selfMemberId);
			String length = formatVoiceLength(message, mine);

			holder.recordTime.setText(length);
			LinearLayout temp = (LinearLayout) holder.recordTime.getParent();
			temp.setVisibility(View.VISIBLE);
			holder.recordTime.setVisibility(View.VISIBLE);

			holder.contentText.setVisibility(View.GONE);
			holder.pictureImage.setVisibility(View.GONE);
			holder.cardItem.setVisibility(View.GONE);
			holder.cardContainer.setVisibility(View.GONE);
			
			if (message.getSenderId().equals(selfMemberId)) {
				holder.contentBubble.setBackgroundResource(R.drawable.right_qipao);
			} else {
				holder.contentBubble.setBackgroundResource(R.drawable.left_qipao);
			}
			// Only the row at the player's current position animates, set to the left side for
			// others' messages. Every other row stops its animation and shows the static icon.
			if (PlayerManager.getInstance().isPlaying()) {
				if (position != PlayerManager.getInstance().getPosition()) {
					holder.voiceAnimation.stopSound();
					holder.recordDefault.setVisibility(View.VISIBLE);
				} else {
					holder.voiceAnimation.setLeftSide(!mine);
					holder.voiceAnimation.playPrivateMsg();
					holder.recordDefault.setVisibility(View.GONE);
				}
			} else {
				holder.voiceAnimation.stopSound();
				holder.recordDefault.setVisibility(View.VISIBLE);
			}
		} else if (typePicture.equals(type)) {
			// 图片消息
			holder.pictureImage.setVisibility(View.VISIBLE);

			holder.contentText.setVisibility(View.GONE);
			holder.cardItem.setVisibility(View.GONE);
			holder.cardContainer.setVisibility(View.GONE);
			LinearLayout temp = (LinearLayout) holder.recordTime.getParent();
			temp.setVisibility(View.GONE);
			//根据原始图片大小调整ImageView大小
			if (!StringUtils.isEmpty(message.getPicWidth()) && !StringUtils.isEmpty(message.getPicHeight())) {
				// Sizes arrive as decimal strings and are cut to ints, e.g. "640.0" becomes 640.
				// The view is resized only when both sizes are present.
				int picWidth = (int) Float.parseFloat(message.getPicWidth());
				int picHeight = (int) Float.parseFloat(message.getPicHeight());
				scaleImageView(holder.pictureImage, picWidth, picHeight);
			}
			// content must be a String here, or the cast throws ClassCastException.
			String path = ((String) message.getContent()) + "?imageMogr/auto-orient";//旋转处理
			com.androidquery.AQuery finder = new com.androidquery.AQuery(holder.pictureImage);
			com.androidquery.callback.ImageOptions option = new com.androidquery.callback.ImageOptions();
			// Picture thumbnails use the file cache but not the memory cache, and show nopic_1
			// until loading finishes.
			option.fileCache = true;
			option.memCache = false;
			option.preset = finder.getCachedImage(R.drawable.nopic_1);
			finder.id(holder.pictureImage).image(path, option);
			// 背景
			if (message.getSenderId().equals(selfMemberId)) {
				holder.contentBubble.setBackgroundResource(R.drawable.right_pic);
			} else {
				holder.contentBubble.setBackgroundResource(R.drawable.left_pic);
			}
		} else if (typeCard.equals(type)) {
			// 名片消息
			holder.cardText.setVisibility(View.GONE);
			holder.pictureImage.setVisibility(View.GONE);
			holder.contentText.setVisibility(View.GONE);
			LinearLayout temp = (LinearLayout) holder.recordTime.getParent();
			temp.setVisibility(View.GONE);
			if (message.getSenderId().equals(selfMemberId)) {
				holder.contentBubble.setBackgroundResource(R.drawable.right_text);
			} else {
				holder.contentBubble.setBackgroundResource(R.drawable.left_text);
			}
			Object content = message.getContent();
			if (content instanceof BusinessCard) {
				// INVISIBLE rather than GONE keeps the card laid out with a real size, so
				// captureView can later draw it while it stays unseen.
				holder.cardItem.setVisibility(View.INVISIBLE);
				holder.cardContainer.setVisibility(View.GONE);

				BusinessCard card = (BusinessCard) content;
				holder.cardItem.getCompanyname().setText(StringUtils.nullToEmpty(card.getCompany()));
				holder.cardItem.getCardTemName().setText(StringUtils.nullToEmpty(card.getName()));
				holder.cardItem.getCardTemPosition().setText(StringUtils.nullToEmpty(card.getJob()));
				holder.cardItem.getCardTemMobileVal().setText(StringUtils.nullToEmpty(card.getMobile()));
				// getTel, getZip and getFax must not return null, because toString() is
				// called on them directly.
				if (!StringUtils.isEmpty(card.getTel().toString().trim())) {
					holder.cardItem.getCardTemTelKey().setVisibility(View.VISIBLE);
					holder.cardItem.getCardTemTelVal().setVisibility(View.VISIBLE);
					holder.cardItem.getCardTemTelVal().setText(StringUtils.nullToEmpty(card.getTel()));
				} else {
					holder.cardItem.getCardTemTelKey().setVisibility(View.GONE);
					holder.cardItem.getCardTemTelVal().setVisibility(View.GONE);
				}
				if (!StringUtils.isEmpty(card.getZip().toString().trim())) {
					holder.cardItem.getCardTemPostCodeKey().setVisibility(View.VISIBLE);
					holder.cardItem.getCardTemPostCodeVal().setVisibility(View.VISIBLE);
					holder.cardItem.getCardTemPostCodeVal().setText(card.getZip());
					holder.cardItem.getCardTemFaxKey().setPadding(0, 0, 0, 0);
				} else {
					holder.cardItem.getCardTemPostCodeKey().setVisibility(View.GONE);
					holder.cardItem.getCardTemPostCodeVal().setVisibility(View.GONE);
				}
				if (!StringUtils.isEmpty(card.getFax().toString().trim())) {
					holder.cardItem.getCardTemFaxKey().setVisibility(View.VISIBLE);
					holder.cardItem.getCardTemFaxVal().setVisibility(View.VISIBLE);
					holder.cardItem.getCardTemFaxVal().setText(StringUtils.nullToEmpty(card.getFax()));
				} else {
					holder.cardItem.getCardTemFaxKey().setVisibility(View.GONE);
					holder.cardItem.getCardTemFaxVal().setVisibility(View.GONE);
				}
				if (!StringUtils.isEmpty(card.getZip().toString().trim()) || !StringUtils.isEmpty(card.getFax().toString().trim())) {
					holder.cardItem.getRlMycardTemPostCodeFax().setVisibility(View.VISIBLE);
				} else {
					holder.cardItem.getRlMycardTemPostCodeFax().setVisibility(View.GONE);
				}
				if (!StringUtils.isEmpty(card.getLocation())) {
					holder.cardItem.getMycardTemAddress().setVisibility(View.VISIBLE);
					holder.cardItem.getCardTemAddressVal().setText(StringUtils.nullToEmpty(card.getLocation()));
				} else {
					holder.cardItem.getMycardTemAddress().setVisibility(View.GONE);
				}
				if (!StringUtils.isEmpty(card.getWebsite())) {
					holder.cardItem.getMycardTemWebSite().setVisibility(View.VISIBLE);
					holder.cardItem.getCardTemWebSiteKey().setVisibility(View.VISIBLE);
					holder.cardItem.getCardTemWebSite().setText(StringUtils.nullToEmpty(card.getWebsite()));
				} else {
					holder.cardItem.getMycardTemWebSite().setVisibility(View.GONE);
					holder.cardItem.getCardTemWebSiteKey().setVisibility(View.GONE);
				}
				if (!StringUtils.isEmpty(card.getEmail())) {
					holder.cardItem.getCardTemEmailKey().setVisibility(View.VISIBLE);
					holder.cardItem.getCardTemEmailVal().setText(StringUtils.nullToEmpty(card.getEmail()));
				} else {
					holder.cardItem.getCardTemEmailKey().setVisibility(View.GONE);
					holder.cardItem.getCardTemEmailVal().setText("");
				}
				holder.cardItem.getSend().setVisibility(View.GONE);
				holder.cardItem.getYisend().setVisibility(View.GONE);
				holder.cardItem.getDelete().setVisibility(View.GONE);
				holder.cardItem.getChoice().setVisibility(View.GONE);

				// The card's template number indexes templateIcons directly, e.g. template 2 uses
				// templateIcons[2]; a number outside the array throws.
				int cardId = SettingMyCardChoiceTemActivity.templateIcons[new Integer(card.getTemplate().intValue()).intValue()];
				holder.cardItem.getCardTemContent().setBackgroundDrawable(activity.getResources().getDrawable(cardId));

				boolean hasImage = false;
				// A non-empty logo field makes the wait thread poll for the logo drawable before
				// the snapshot is taken.
				if (!StringUtils.isEmpty(card.getLogo())) {
					hasImage = true;
				}
				if (hasImage) {
					// The logo is fetched by the card owner's uid, not by the logo field's value.
					String ImagePath = MiscUtils.buildImageUrl(4, card.getUid());
					com.androidquery.AQuery finder = new com.androidquery.AQuery(holder.cardItem.getTemLogo()).id(holder.cardItem.getTemLogo());
					finder.image(ImagePath, false, false);
				}
				// Each bind of a BusinessCard row starts another snapshot thread.
				loadCardImage(holder.cardItem, holder.cardContainer, holder.cardText, message, hasImage);
			} else if (content instanceof Drawable) {
				// Drawable content is set straight as the container background, with no card
				// rebuild and no thread.
				holder.cardItem.setVisibility(View.GONE);
				holder.cardContainer.setVisibility(View.VISIBLE);

				holder.cardContainer.setBackgroundDrawable((Drawable) content);
			}
		}
		
		//设置用户头像，下载并更新UI
		String url = MiscUtils.buildImageUrl(1, message.getSenderId());
		// Avatars use the memory cache but not the file cache, with nopic_head as the placeholder.
		com.androidquery.AQuery finder = new com.androidquery.AQuery(holder.headImage);
		com.androidquery.callback.ImageOptions option = new com.androidquery.callback.ImageOptions();
		option.fileCache = false;
		option.memCache = true;
		option.preset = finder.getCachedImage(R.drawable.nopic_head);
		finder.id(holder.headImage).image(url, option);
		//设置显示时间，格式化时间戳
		holder.timeText.setText(formatTime(message.getTime()));

		return convertView;
	}

}
