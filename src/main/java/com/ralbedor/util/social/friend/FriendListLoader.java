/*
 * Reads stored friends on a background thread through query, which FriendSearcher also uses, and
 * hands the list to the callback on the main thread.
 */
package com.ralbedor.util.social.friend;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.ralbedor.model.Friend;
import com.ralbedor.util.LocationHelper;
import com.ralbedor.util.share.ContactsCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 读本地保存的第三方好友（mandala.db 的 qq_sina 表，who 为来源）。
 * filterMode 为 1 时只要 flag 为 1（已是本程序用户）的好友。在后台线程读，结果在主线程交给回调。
 */
public class FriendListLoader {

	public static void load(final int who, final Context context, final ContactsCallback callback,
			final int filterMode) {
		new Thread() {
			@Override
			public void run() {
				final List<Friend> friends = query(context, who, null, filterMode);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// All friends come in one read, so the callback is told there is no
						// further page, and an empty list still goes to onResult.
						callback.updatePageIndex(false);
						callback.onResult(friends);
					}
				});
			}
		}.start();
	}

	/** 来源为 who 的好友；nickName 不为 null 时只要名字含有它的 */
	static List<Friend> query(Context context, int who, String nickName, int filterMode) {
		// Builds the clause with placeholders: for example, who 2, filterMode 1 and nickName "li"
		// give "who = ? and flag = 1 and name like ?" with arguments "2" and "%li%"; rows come
		// back sorted by name.
		StringBuilder where = new StringBuilder("who = ?");
		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(who));
		if (filterMode == 1) {
			where.append(" and flag = 1");
		}
		if (nickName != null) {
			where.append(" and name like ?");
			args.add("%" + nickName + "%");
		}
		List<Friend> friends = new ArrayList<Friend>();
		LocationHelper helper = new LocationHelper(context.getApplicationContext());
		Cursor c = helper.getReadableDatabase().query("qq_sina", new String[] { "uid", "name", "flag" },
				where.toString(), args.toArray(new String[args.size()]), null, null, "name");
		try {
			while (c.moveToNext()) {
				Friend f = new Friend(c.getString(0), c.getString(1));
				f.flag = c.getInt(2);
				friends.add(f);
			}
		} finally {
			// The cursor and the helper are closed even when reading a row throws.
			c.close();
			helper.close();
		}
		return friends;
	}
}
