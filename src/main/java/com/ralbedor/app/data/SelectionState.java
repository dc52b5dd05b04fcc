/*
 * Keeps an ordered list of topic keys (decimal strings of long ids) beside a key-to-topic map,
 * plus a side map that is reachable only by lookup. Writes go through add and addAt, which keep
 * keys and items in step, and the many aliases all funnel into these synchronized methods. get
 * checks the list map before the side map, while remove and clear purge all three stores.
 */
package com.ralbedor.app.data;

import com.ralbedor.model.Account;
import com.ralbedor.model.UserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 话题列表的缓存：按顺序保存的键（字符串形式的 id）和键到话题的表，另有按话题 id 查找的表。
 * 列表界面（圈子消息、收藏、个人主页、搜索）都从这里取数据；编辑收藏时遍历全部条目。
 */
public class SelectionState {

	private ArrayList<String> keys = new ArrayList<String>();
	private HashMap<String, UserProfile> items = new HashMap<String, UserProfile>();
	private HashMap<String, UserProfile> byId = new HashMap<String, UserProfile>();
	private List<Account> circles = new ArrayList<Account>();
	/** 最近一次应答 */
	private JSONObject info;

	/** 最近一次从本地数据库读出的话题 */
	public List<UserProfile> topics = new ArrayList<UserProfile>();

	/** 加到末尾，已有的键则替换 */
	public synchronized void add(long key, UserProfile topic) {
		String k = String.valueOf(key);
		// A key already present keeps its position and only its topic is replaced, so keys never
		// holds duplicates.
		if (!items.containsKey(k)) {
			keys.add(k);
		}
		items.put(k, topic);
	}

	/** 插入到 index 处，已有的键先移走 */
	public synchronized void addAt(long key, UserProfile topic, int index) {
		String k = String.valueOf(key);
		// Removing first means the clamp below uses the shrunk list. With keys 1,2,3, addAt(2, t,
		// 5) leaves 1,3, clamps 5 to 2 and gives 1,3,2.
		keys.remove(k);
		if (index < 0) {
			index = 0;
		}
		if (index > keys.size()) {
			index = keys.size();
		}
		keys.add(index, k);
		items.put(k, topic);
	}

	public void putTopic(long key, UserProfile topic) {
		add(key, topic);
	}

	public void insertTopic(long key, UserProfile topic, int index) {
		addAt(key, topic, index);
	}

	public void put(long key, UserProfile topic) {
		add(key, topic);
	}

	public void put(long key, UserProfile topic, int index) {
		addAt(key, topic, index);
	}

	public void save(long key, UserProfile topic, int index) {
		addAt(key, topic, index);
	}

	public void addByTime(long key, UserProfile topic) {
		add(key, topic);
	}

	public void addByTimeAt(long key, UserProfile topic, int index) {
		addAt(key, topic, index);
	}

	/** 只登记到按 id 查找的表，不进列表 */
	public synchronized void addById(long id, UserProfile topic) {
		// Entries here are not in keys, so count() ignores them but get() still finds them.
		byId.put(String.valueOf(id), topic);
	}

	public void addByIdAt(long id, UserProfile topic, int index) {
		addById(id, topic);
	}

	public synchronized UserProfile get(String key) {
		UserProfile topic = items.get(key);
		// When both maps hold the same key, the list map wins.
		return topic != null ? topic : byId.get(key);
	}

	public UserProfile get(long key) {
		return get(String.valueOf(key));
	}

	public UserProfile getTopic(long key) {
		return get(key);
	}

	/** 把这个话题从列表里取走（如取消收藏后），返回它的各个副本，没有时为 null */
	public UserProfile[] getGroupItems(long key) {
		// The topic is taken out of keys, items and byId before it is wrapped in a one-element
		// array.
		UserProfile topic = remove(key);
		return topic == null ? null : new UserProfile[] { topic };
	}

	public synchronized UserProfile remove(long key) {
		String k = String.valueOf(key);
		keys.remove(k);
		byId.remove(k);
		// Returns null when the key was only in byId, even though that entry is removed too.
		return items.remove(k);
	}

	/** 第 position 条的键 */
	public synchronized String keyAt(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0..count()-1.
		return keys.get(position);
	}

	public String indexAt(int position) {
		return keyAt(position);
	}

	public ArrayList<String> getKeys() {
		// The live list is returned, so edits made by the caller change the cache's order
		// directly.
		return keys;
	}

	public synchronized int count() {
		return keys.size();
	}

	public int size() {
		return count();
	}

	public int getCount() {
		return count();
	}

	/** 全部条目（键 -> 话题） */
	public HashMap<String, UserProfile> getSelectedMap() {
		return items;
	}

	public HashMap<String, UserProfile> getItemMap() {
		return items;
	}

	/** 全部键，按列表顺序 */
	public ArrayList<String> getSelectedKeys() {
		return keys;
	}

	public ArrayList<String> getSelectedIds() {
		return keys;
	}

	public long getFirstId() {
		// Keys always come from String.valueOf(long), so parsing them back succeeds; an empty list
		// yields 0.
		return keys.isEmpty() ? 0 : Long.parseLong(keys.get(0));
	}

	public long getLastId() {
		return keys.isEmpty() ? 0 : Long.parseLong(keys.get(keys.size() - 1));
	}

	/** 记下最近一次应答 */
	public void update(JSONObject json) {
		info = json;
	}

	/** 重新按键排序，descending 为真时新的在前 */
	public synchronized void refresh(final boolean descending) {
		Collections.sort(keys, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// Compares numerically rather than as text. Keys "9" and "10" sort 9,10 ascending
				// and 10,9 descending, whereas string order would put "10" first.
				int c = Long.valueOf(a).compareTo(Long.valueOf(b));
				return descending ? -c : c;
			}
		});
	}

	/** 用户的圈子 */
	public List<Account> getGroups() {
		return circles;
	}

	public List<Account> getAccounts() {
		return circles;
	}

	public List<Account> getCircles() {
		return circles;
	}

	public synchronized void clear() {
		keys.clear();
		items.clear();
		byId.clear();
		// topics is replaced rather than emptied, so a list handed out earlier keeps its contents;
		// circles and info are left as they are.
		topics = new ArrayList<UserProfile>();
	}
}
