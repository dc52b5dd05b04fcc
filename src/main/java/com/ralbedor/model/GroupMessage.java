/*
 * Holds one message-center notice. The constructor sets every field except circleName, which stays
 * null until setCircleName is called. getGroupId returns cid and getMessageId returns tid, so
 * callers reach the circle and the topic under those names rather than the field names.
 */
package com.ralbedor.model;

/**
 * 消息中心的一条通知。id is the notice itself, tid the group message (topic) it is about and cid
 * the circle; description is a GroupMember for notices about a member, else a plain string.
 */
public class GroupMessage {

	private String id;

	private String uid;

	private String sender;

	private String nick;

	private String cid;

	private String tid;

	private String title;

	/**
	 * Either a GroupMember or a String, so callers check its type before casting.
	 */
	private Object description;

	private String pic;

	private String type;

	private String unreadCount;

	private String addTime;

	private String circleName;

	public GroupMessage(String id, String uid, String sender, String nick, String cid, String tid,
			String title, Object description, String pic, String type, String unreadCount,
			String addTime) {
		this.id = id;
		this.uid = uid;
		this.sender = sender;
		this.nick = nick;
		this.cid = cid;
		this.tid = tid;
		this.title = title;
		this.description = description;
		this.pic = pic;
		this.type = type;
		this.unreadCount = unreadCount;
		this.addTime = addTime;
	}

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getSender() {
		return sender;
	}

	public String getNick() {
		return nick;
	}

	/**
	 * Returns the circle id cid, not id, which is the notice's own id.
	 */
	public String getGroupId() {
		return cid;
	}

	/** 被回复的圈子消息id */
	public String getMessageId() {
		return tid;
	}

	public String getTitle() {
		return title;
	}

	public Object getDescription() {
		return description;
	}

	public String getPic() {
		return pic;
	}

	public String getType() {
		return type;
	}

	public String getUnreadCount() {
		return unreadCount;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}
}
