package com.ralbedor.model;

/**
 * 圈子列表项：圈子id、成员id、名称、头像地址和显示标记("1"显示，"0"隐藏)。
 * The screens read the same values under different names: getId and getGroupId give the group
 * id, getUid and getGroupMemberId the member id, getName and getGroupName the name, getImageUrl,
 * getHeadUrl and getGroupImg the image, getDisplay and getIfShow the show flag.
 */
public class GroupInfo {

	private String groupId;

	private String groupMemberId;

	private String groupName;

	private String groupImg;

	private String ifShow;

	/**
	 * groupMemberId and ifShow stay null with this constructor.
	 */
	public GroupInfo(String groupId, String groupName, String groupImg) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupImg = groupImg;
	}

	/**
	 * groupMemberId stays null with this constructor.
	 */
	public GroupInfo(String groupId, String groupName, String groupImg, String ifShow) {
		this(groupId, groupName, groupImg);
		this.ifShow = ifShow;
	}

	/**
	 * The member id is the second argument, placed between the group id and the name.
	 */
	public GroupInfo(String groupId, String groupMemberId, String groupName, String groupImg, String ifShow) {
		this(groupId, groupName, groupImg, ifShow);
		this.groupMemberId = groupMemberId;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getId() {
		return groupId;
	}

	public String getGroupMemberId() {
		return groupMemberId;
	}

	public String getUid() {
		return groupMemberId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getName() {
		return groupName;
	}

	public String getGroupImg() {
		return groupImg;
	}

	public String getImageUrl() {
		return groupImg;
	}

	public String getHeadUrl() {
		return groupImg;
	}

	public String getIfShow() {
		return ifShow;
	}

	public String getDisplay() {
		return ifShow;
	}

	/**
	 * Changing the flag here also changes what getDisplay returns.
	 */
	public void setIfShow(String ifShow) {
		this.ifShow = ifShow;
	}
}
