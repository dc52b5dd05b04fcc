/*
 * Gives static access to the single SelectionState held in MandalaApplication.userData. Every
 * getter alias returns that same object, read afresh from the static field on each call, and get,
 * remove and getGroupItems forward to it.
 */
package com.ralbedor.app.data;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.model.UserProfile;

/**
 * 话题缓存的入口。各列表界面共用应用的 MandalaApplication.userData，
 * 每个界面开始加载时先清空它。
 */
public class TopicCache {

	public static SelectionState getInstance() {
		return MandalaApplication.userData;
	}

	public static SelectionState getCache() {
		return getInstance();
	}

	public static SelectionState getState() {
		return getInstance();
	}

	public static SelectionState getSelection() {
		return getInstance();
	}

	public static SelectionState getAllMessageCache() {
		return getInstance();
	}

	public static SelectionState getRequestCache() {
		return getInstance();
	}

	public static SelectionState getFriendCache() {
		return getInstance();
	}

	public static SelectionState getGroupCache() {
		return getInstance();
	}

	public static SelectionState getAccountStore() {
		return getInstance();
	}

	public static SelectionState getCached() {
		return getInstance();
	}

	public static UserProfile get(long key) {
		return getInstance().get(key);
	}

	public static UserProfile remove(long key) {
		return getInstance().remove(key);
	}

	/** 缓存里这个话题的各个副本（留在列表里），没有时为 null */
	public static UserProfile[] getGroupItems(long key) {
		// Uses get rather than remove, so keys, items and byId are left unchanged.
		UserProfile topic = get(key);
		return topic == null ? null : new UserProfile[] { topic };
	}
}
