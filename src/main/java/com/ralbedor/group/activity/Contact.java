/*
 * Holds one searchable member. Its pinyin is computed once in the constructor through the
 * activity's toPinyin and does not follow later nickname changes.
 */
package com.ralbedor.group.activity;

/**
 * 可搜索的圈成员：uid、昵称和昵称的拼音首字母串（用于按首字母搜索和排序）。
 */
class Contact {
	final InformationSearchActivity activity;
	String uid;
	String nickname;
	String pinyin;

	Contact(InformationSearchActivity activity, String uid, String nickname) {
		this.activity = activity;
		this.uid = uid;
		this.nickname = nickname;
		this.pinyin = activity.toPinyin(nickname);
	}
}
