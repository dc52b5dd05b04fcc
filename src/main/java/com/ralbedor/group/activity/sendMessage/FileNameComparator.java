package com.ralbedor.group.activity.sendMessage;

import com.ralbedor.model.Friend;
import com.ralbedor.util.text.FileNameUtil;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders friends by the sort key of their nickname, ignoring case under the default locale. A null
 * nickname goes straight to toSortKey.
 */
class FileNameComparator implements Comparator {
	final FriendSortThread owner;

	FileNameComparator(FriendSortThread paramFriendSortThread) {
		owner = paramFriendSortThread;
	}

	public int compareFiles(Friend paramFriend1, Friend paramFriend2) {
		String str1 = FileNameUtil.toSortKey(paramFriend1.nickName);
		String str2 = FileNameUtil
				.toSortKey(paramFriend2.nickName);
		return str1.toUpperCase(Locale.getDefault()).compareTo(
				str2.toUpperCase(Locale.getDefault()));
	}

	@Override
	public int compare(Object paramObject1, Object paramObject2) {
		return compareFiles((Friend) paramObject1, (Friend) paramObject2);
	}
}
