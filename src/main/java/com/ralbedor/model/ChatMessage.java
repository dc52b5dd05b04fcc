package com.ralbedor.model;

import android.graphics.drawable.Drawable;

/**
 * 私信消息。type: 1文字 2语音 3图片 4名片；content is the text or file url for types 1 to 3, a
 * BusinessCard for type 4, and the rendered card once setCardDrawable has been called.
 */
public class ChatMessage {

	private String id;// 消息id

	private String uidGroup;

	private String sender;// 发送人uid

	private String receiver;// 接收人uid

	private String type;

	private String addTime;

	private Object content;

	private String duration;// 语音时长(秒)

	private String width;// 图片宽

	private String height;// 图片高

	public ChatMessage(String id, String uidGroup, String sender, String receiver, String type,
			String addTime, Object content, String duration, String width, String height) {
		this.id = id;
		this.uidGroup = uidGroup;
		this.sender = sender;
		this.receiver = receiver;
		this.type = type;
		this.addTime = addTime;
		this.content = content;
		this.duration = duration;
		this.width = width;
		this.height = height;
	}

	public String getId() {
		return id;
	}

	/**
	 * This returns the same value as getId.
	 */
	public String getMessageId() {
		return id;
	}

	public String getSenderId() {
		return sender;
	}

	public String getType() {
		return type;
	}

	public String getTime() {
		return addTime;
	}

	/**
	 * Callers must check the runtime type: String, BusinessCard or Drawable depending on type and
	 * on setCardDrawable.
	 */
	public Object getContent() {
		return content;
	}

	/**
	 * This replaces content, so from then on getContent returns the Drawable instead of the
	 * BusinessCard.
	 */
	public void setCardDrawable(Drawable drawable) {
		this.content = drawable;
	}

	public String getVoiceLength() {
		return duration;
	}

	public String getPicWidth() {
		return width;
	}

	public String getPicHeight() {
		return height;
	}
}
