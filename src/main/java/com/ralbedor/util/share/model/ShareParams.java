/*
 * Holds one share's content as an int mode plus plain strings, so the whole object can be
 * serialized into an intent extra. The mode starts as the constructor's value and is replaced
 * whenever onChoice receives a choice from the share menu.
 */
package com.ralbedor.util.share.model;

import java.io.Serializable;

/**
 * 一次分享的内容，随 intent（"ShareParms"）交给分享页。shareMode 为选定的分享方式（见 ShareType）。
 */
public class ShareParams implements Serializable {

	private int shareMode;
	private String title;
	private String content;
	private String author;
	private String imagePath;
	private String url;
	private String topicId;
	private String msgId;

	public ShareParams(int shareMode) {
		this.shareMode = shareMode;
	}

	/** 在分享菜单里选定了分享方式 */
	public void onChoice(int typeCode) {
		// Overwrites the earlier mode; the code is not checked against the known share types.
		shareMode = typeCode;
	}

	public int getShareMode() {
		return shareMode;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShareTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/** 分享的图片（本地路径或地址） */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getPicUrl() {
		return imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgId() {
		return msgId;
	}
}
