package com.ralbedor.model;

/**
 * 待上传的圈子消息记录：消息发出后附件(图片、语音、视频)还要上传，上传前先存下这条记录，上传成功后按
 * recordId标记或删除。The three senders fill it under their own names: userId or senderId (sender),
 * groupMsgId or msgId (group message id), groupId or appId (circle), sendTime or createdAt,
 * mediaType or contentType, attachment, media or mediaNames (attachment names), content, paths or
 * mediaPaths (local files), count or duration (voice length or picture index).
 */
public class MessageRecord {

	/** 本地记录id，保存时生成 */
	public long recordId;

	/**
	 * Each paired name holds one meaning, and a sender fills only its own name, so readers must
	 * check both names of a pair.
	 */
	public String userId;

	public String senderId;

	public String groupMsgId;

	public String msgId;

	public int msgType;

	public String groupId;

	public String appId;

	public String sendTime;

	public String createdAt;

	public String mediaType;

	public String contentType;

	public String attachment;

	public String media;

	public String mediaNames;

	public String content;

	public String paths;

	public String mediaPaths;

	/**
	 * count carries the voice length for voice and the picture index for pictures.
	 */
	public String count;

	public String duration;
}
