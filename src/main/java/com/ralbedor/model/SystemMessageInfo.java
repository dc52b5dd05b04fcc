/*
 * Message about one member and a receiving member, such as an invitation, filled through setters;
 * flag is the only field with a getter, so the rest are seen only through toString.
 */
package com.ralbedor.model;

/**
 * 单个的系统消息模型
 *
 */

public class SystemMessageInfo {
	
	private String flag;
	/**
	 * inviteAddId and inviteNote describe an invitation; inviteNote is not printed by toString.
	 */
	private String inviteAddId;
	private String sysMsgText;
	private String memberNickName;
	/**
	 * The member fields and the receiveMember fields form two parallel sets of id, nickname and
	 * profile image URL.
	 */
	private String memberId;
	private String memberProfileImageUrl;
	private String receiveMemberId;
	private String receiveMemberNickName;
	private String receiveMemberProfileImageUrl;
	private String inviteNote;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setInviteAddId(String inviteAddId) {
		this.inviteAddId = inviteAddId;
	}

	public void setSysMsgText(String sysMsgText) {
		this.sysMsgText = sysMsgText;
	}

	public void setMemberNickName(String memberNickName) {
		this.memberNickName = memberNickName;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setMemberProfileImageUrl(String memberProfileImageUrl) {
		this.memberProfileImageUrl = memberProfileImageUrl;
	}

	public void setReceiveMemberId(String receiveMemberId) {
		this.receiveMemberId = receiveMemberId;
	}

	public void setReceiveMemberNickName(String receiveMemberNickName) {
		this.receiveMemberNickName = receiveMemberNickName;
	}

	public void setReceiveMemberProfileImageUrl(String receiveMemberProfileImageUrl) {
		this.receiveMemberProfileImageUrl = receiveMemberProfileImageUrl;
	}


	public void setInviteNote(String inviteNote) {
		this.inviteNote = inviteNote;
	}


	/**
	 * Prints every field except inviteNote, with flag first.
	 */
	@Override
	public String toString() {
		return "SystemMsgInfo{" +
				"flag='" + flag + '\'' +
				", inviteAddId='" + inviteAddId + '\'' +
				", sysMsgText='" + sysMsgText + '\'' +
				", memberNickName='" + memberNickName + '\'' +
				", memberId='" + memberId + '\'' +
				", memberProfileImageUrl='" + memberProfileImageUrl + '\'' +
				", receiveMemberId='" + receiveMemberId + '\'' +
				", receiveMemberNickName='" + receiveMemberNickName + '\'' +
				", receiveMemberProfileImageUrl='" + receiveMemberProfileImageUrl + '\'' +
				'}';
	}
}
