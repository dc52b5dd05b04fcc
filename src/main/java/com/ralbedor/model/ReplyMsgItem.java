/*
 * Serializable record of one reply message in a circle, tying sender, receiver, circle and message
 * ids to the content and its metadata. The twelve-argument constructor fills the core fields,
 * while avatar and thumbnail URLs, remark, title, link, reserved, location, paging values and
 * nested replies are set only through setters. Those later fields have setters but no getters.
 */
package com.ralbedor.model;

import java.io.Serializable;
import java.util.List;

public class ReplyMsgItem implements Serializable {

	private String id;
	private String uid;// 发送者uid

	private String cid;// 圈子id
	private String tid;// 消息id
	private String ruid;// 接收者 id
	/**
	 * Typed Object so setContent can hold non-text content, although the constructor takes a
	 * String.
	 */
	private Object content;// 正文
	private String duration;// 时长
	private String type;// 类型

	private String status;
	private String addTime;// 发表时间

	private String nick;// 发送者昵称

	private String rnick;// 接收者昵称

	private String avatarUrl;

	private String thumbUrl;

	private int pageNum;
	private int pageSize;

	private String remark;// 备注
	private String title;
	private String link;
	private String reserved;
	private String location;

	/**
	 * Nested replies; setReplies stores the given list reference itself.
	 */
	private List replies;// 回复

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Starts at 0 and changes only through setState.
	 */
	private int state = 0;

	public ReplyMsgItem() {

	}

	/**
	 * The content String goes into the Object field; state keeps its default 0.
	 */
	public ReplyMsgItem(String id, String uid, String cid, String tid, String ruid, String content, String duration,
			String type, String status, String addTime, String nick, String rnick) {
		super();
		this.id = id;
		this.uid = uid;
		this.cid = cid;
		this.tid = tid;
		this.ruid = ruid;
		this.content = content;
		this.duration = duration;
		this.type = type;
		this.status = status;
		this.addTime = addTime;
		this.nick = nick;
		this.rnick = rnick;

	}

	public void setContent(Object content) {
		this.content = content;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setReplies(List replies) {
		this.replies = replies;
	}

	public String getId() {
		return id;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setRuid(String ruid) {
		this.ruid = ruid;
	}

	public String getRuid() {
		return ruid;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public Object getContent() {
		return content;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDuration() {
		return duration;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getType() {
		return type;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setRnick(String rnick) {
		this.rnick = rnick;
	}

	public String getNick() {
		return nick;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getRnick() {
		return rnick;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Prints addTime under the label add_time and leaves out the URLs, paging values, remark,
	 * title, link, reserved, location and replies.
	 */
	@Override
	public String toString() {
		return "ReplyMsgItem [id=" + id + ", uid=" + uid + ", cid=" + cid + ", tid=" + tid + ", ruid=" + ruid
				+ ", content=" + content + ", duration=" + duration + ", type=" + type + ", status=" + status
				+ ", add_time=" + addTime + ", nick=" + nick + ", rnick=" + rnick + ", state=" + state + "]";
	}

}
