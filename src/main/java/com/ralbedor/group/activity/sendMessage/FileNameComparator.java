/*
 * Orders Friend objects by nickname for FriendSortThread. Each nickname becomes a sort key through
 * FileNameUtil, is upper-cased in the default locale, and is compared as a string, so letter case
 * does not change the order.
 */
package com.ralbedor.group.activity.sendMessage;

import com.ralbedor.model.Friend;
import com.ralbedor.util.text.FileNameUtil;

import java.util.Comparator;
import java.util.Locale;

class FileNameComparator implements Comparator {
	final FriendSortThread owner;

	FileNameComparator(FriendSortThread paramFriendSortThread) {
		owner = paramFriendSortThread;
	}

	public int compareFriends(Friend first, Friend second) {
		String firstKey = FileNameUtil.toSortKey(first.nickName);
		String secondKey = FileNameUtil
				.toSortKey(second.nickName);
		return firstKey.toUpperCase(Locale.getDefault()).compareTo(
				secondKey.toUpperCase(Locale.getDefault()));
	}

	@Override
	public int compare(Object first, Object second) {
		return compareFriends((Friend) first, (Friend) second);
	}
}
