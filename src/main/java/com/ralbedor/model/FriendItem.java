/*
 * Holder for one circle member row: uid, level, display name and avatar URL, set in the
 * constructor and exposed as public fields and as getters.
 */
package com.ralbedor.model;

/**
 * 圈子成员列表项。
 */
public class FriendItem {

	public String uid;

	public String level;

	public String name;

	public String avatarUrl;

	public FriendItem(String uid, String level, String name, String avatarUrl) {
		this.uid = uid;
		this.level = level;
		this.name = name;
		this.avatarUrl = avatarUrl;
	}

	public String getUid() {
		return uid;
	}

	public String getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
}
