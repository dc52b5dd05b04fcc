/*
 * Serializable value object for one reply in a thread, carrying member and reply ids, text, avatar
 * URL, nicknames, time and a flag. The constructor fills most fields; voiceTime and replyNickName
 * stay null until their setters run, and who stays 0. With no getters, toString is the only shown
 * way to read the values.
 */
package com.ralbedor.model;

import java.io.Serializable;

public class ReplyMessageChild implements Serializable {
	private int who = 0;
	private String replyId;
	private String replyMsgContent;
	private String memberProfileImageUrl;
	private String replyNickName;
	private String nickName;
	private String time;
	private String voiceTime;
	private int flag;
	private String memberID;
	

	/**
	 * Stores every argument as given, with no null checks.
	 */
	public ReplyMessageChild(String memberID, String replyId, String replyMsgContent, String memberProfileImageUrl, String nickName, String time, int flag)
	{
		super();		
		this.memberID = memberID;
		this.replyId = replyId;
		this.replyMsgContent = replyMsgContent;
		this.memberProfileImageUrl = memberProfileImageUrl;
		this.nickName = nickName;
		this.time = time;
		this.flag = flag;
	}
	public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }
    public void setReplyNickName(String replyNickName) {
        this.replyNickName = replyNickName;
    }
    
	@Override
	public String toString() {
		return "ReplyMessageChild [who=" + who + ", replyId=" + replyId
				+ ", replyMsgContent=" + replyMsgContent
				+ ", memberProfileImageUrl=" + memberProfileImageUrl
				+ ", replyNickName=" + replyNickName + ", nickName="
				+ nickName + ", time=" + time + ", voiceTime=" + voiceTime
				+ ", flag=" + flag + ", memberID=" + memberID + "]";
	}
	
	
}
