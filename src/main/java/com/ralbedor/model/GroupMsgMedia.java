/*
 * Filled once from a JSON object in its constructor and read-only afterwards, with no setters.
 */
package com.ralbedor.model;

import org.json.JSONObject;

/**
 * 群聊图片、音频、视频消息模型
 *
 */

public class GroupMsgMedia {

	/**
	 * 音频到服务器的名称
	 */
	private String voiceVideoName;

	/**
	 * 图片到服务器的名称
	 */
	private String imagesName;

	/**
	 * 与群聊文本消息对应的主键ID字段
	 */
	private long groupMsgId;

	/**
	 * Reads groupMsgId, voiceVideoName and imagesName from the JSON object; missing keys give 0 or
	 * an empty string, and the object itself must be non-null.
	 */
	public GroupMsgMedia(JSONObject jsonObject) {

		this.groupMsgId = jsonObject.optLong("groupMsgId");
		this.voiceVideoName = jsonObject.optString("voiceVideoName");
		this.imagesName = jsonObject.optString("imagesName");
	}



	public long getGroupMsgId() {
		return groupMsgId;
	}

	public String getVoiceVideoName() {
		return voiceVideoName;
	}

	public String getImagesName() {
		return imagesName;
	}
}
