/*
 * Plain record of one member in the vice-owner picker; the constructor sets every field once.
 */
package com.ralbedor.group.activity;

/**
 * 选副圈主列表中的一个成员：uid、昵称、级别（"5" 为管理员）和昵称拼音首字母。
 */
class GroupMember {
	final GroupFriendsSelectViceCreater activity;
	String uid;
	String nick;
	String level;
	String letter;

	GroupMember(GroupFriendsSelectViceCreater activity, String uid, String nick, String level,
			String letter) {
		this.activity = activity;
		this.uid = uid;
		this.nick = nick;
		this.level = level;
		this.letter = letter;
	}
}
