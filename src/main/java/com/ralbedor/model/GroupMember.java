/*
 * Holder for the member details carried in a notice: the member being shown, the member who
 * started the action, and reason, status and content strings, all set in the constructor and only
 * read afterwards.
 */
package com.ralbedor.model;

/**
 * 通知里的成员信息(description对象)：被展示的成员、发起人、理由、状态和内容。
 */
public class GroupMember {

	/**
	 * Uid of the member the notice is about, paired with showNick.
	 */
	private String showUid;

	private String showNick;

	private String fromUid;

	private String fromNick;

	private String reason;

	private String status;

	private String content;

	public GroupMember(String showUid, String showNick, String fromUid, String fromNick,
			String reason, String status, String content) {
		this.showUid = showUid;
		this.showNick = showNick;
		this.fromUid = fromUid;
		this.fromNick = fromNick;
		this.reason = reason;
		this.status = status;
		this.content = content;
	}

	public String getShowUid() {
		return showUid;
	}

	public String getShowNick() {
		return showNick;
	}

	public String getFromUid() {
		return fromUid;
	}

	public String getFromNick() {
		return fromNick;
	}

	public String getReason() {
		return reason;
	}

	public String getStatus() {
		return status;
	}

	public String getContent() {
		return content;
	}
}
