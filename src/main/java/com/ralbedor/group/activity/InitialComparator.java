/*
 * Orders business cards by the first character of their names, passed through FileNameUtil.convert
 * and upper-cased in the default locale. Only that one character is compared, so cards sharing an
 * initial compare equal and keep their relative order under the stable Arrays.sort used by
 * SortThread.
 */
package com.ralbedor.group.activity;

import com.ralbedor.model.BusinessCard;
import com.ralbedor.util.text.FileNameUtil;

import java.util.Comparator;
import java.util.Locale;

class InitialComparator implements Comparator {
	
	final SortThread parent;
	
	InitialComparator(SortThread parent) {
		this.parent = parent;
	}

	public int compareInitials(BusinessCard user1, BusinessCard user2) {
		// A card with an empty name sorts by an empty initial.
		String initial1 = FileNameUtil.convert(user1
				.getName().substring(0, Math.min(1, user1.getName().length())));
		String initial2 = FileNameUtil.convert(user2
				.getName().substring(0, Math.min(1, user2.getName().length())));
		return initial1.toUpperCase(Locale.getDefault()).compareTo(
				initial2.toUpperCase(Locale.getDefault()));
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareInitials((BusinessCard) object1,
				(BusinessCard) object2);
	}
}
