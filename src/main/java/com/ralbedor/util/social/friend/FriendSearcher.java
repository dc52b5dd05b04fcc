/*
 * Runs FriendListLoader.query on a background thread with filterMode 0, so friends are matched by
 * name whatever their flag.
 */
package com.ralbedor.util.social.friend;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralbedor.model.Friend;
import com.ralbedor.util.share.ContactsCallback;

import java.util.List;

/**
 * 在本地保存的第三方好友中按名字查找，结果在主线程交给回调
 */
public class FriendSearcher {

	public static void search(final Context context, final int who, final String nickName,
			final ContactsCallback callback) {
		new Thread() {
			@Override
			public void run() {
				final List<Friend> friends = FriendListLoader.query(context, who, nickName, 0);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// No match is reported as a failure with null data rather than as an empty
						// list, and no paging call is made.
						if (friends.isEmpty()) {
							callback.onLoadFailed(null);
						} else {
							callback.onResult(friends);
						}
					}
				});
			}
		}.start();
	}
}
