/*
 * Fetches the signed-in user's circle list and turns each circle into an Account, publishing the
 * result both in groupList and in the static GroupIndexActivity.circleList. Call init first: it
 * stores the context and sets the POST method, the action and the uid/device_token params.
 * startLoading then hands this object to a NetRequestTask on a new thread, with a handler from
 * HandlerFactory. parse reads the JSON only when the network is up. Besides building the list,
 * parseGroups updates several AppConfig counters and the application debug flag, and carries each
 * circle's secret over from the previous list by key.
 */
package com.ralbedor.net;

import android.content.Context;
import android.os.Handler;

import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.data.HandlerFactory;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.member.R;
import com.ralbedor.model.Account;
import com.ralbedor.model.ItemList;
import com.ralbedor.util.NetRequestTask;
import com.ralbedor.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract request and parser for the circle list; init must have run before startLoading or
 * parse, because both use the context it stores.
 */
public abstract class GroupListRequest extends ResultParser {
	private String uid;
	public ItemList groupList;
	private MandalaApplication app;

	/**
	 * Sets the inherited parser flags and starts with an empty list, so groupList is non-null even
	 * before the first parse.
	 */
	public GroupListRequest() {
		filter = true;
		useErrorCode = true;
		groupList = new ItemList();
	}

	@Override
	public Object parse(Object obj) {
		// Each parse replaces groupList. When offline, the list stays the empty LinkedList, so
		// circleList becomes an empty list rather than null.
		groupList = new ItemList();
		List<Account> list = new LinkedList<Account>();
		if (NetUtil.isNetworkAvailable(context)) {
			JSONObject json = getJson();
			list = parseGroups(json);
		}
		groupList.setItems(list);

		// This must follow parseGroups, which reads the previous circleList to copy secrets;
		// assigning earlier would make each circle match only itself.
		GroupIndexActivity.circleList = groupList;

		return obj;
	}

	public List parseGroups(JSONObject result) {

		List<Account> list = new ArrayList<Account>();
		try {

			String unreadCount = result.optString("unread_count");
			// optString gives "" for a missing key, so the counter keeps its old value then; a
			// non-numeric string makes new Integer throw NumberFormatException, which the
			// JSONException handler below does not catch.
			if (!unreadCount.equals("")) {
				AppConfig.unreadCount = new Integer(
						unreadCount);
			}

			String circleNum = result.optString("circle_num");
			if (!circleNum.equals("")) {
				AppConfig.circleCount = new Integer(
						circleNum);
			}

			String ifCard = result.optString("if_card");
			if (!ifCard.equals("")) {
				AppConfig.cardEdited = new Integer(
						ifCard);
			}

			// The same field is read again as an int; optInt yields 0 when it is missing or
			// unparsable, so no circles are built then.
			int circle_num = result.optInt("circle_num");
			if (circle_num > 0) {

				// getJSONArray throws when "circle" is absent; the catch below then returns the
				// list as built so far.
				JSONArray jsonArray = result.getJSONArray("circle");
				// 返回用户的级别
				int user_level = result.optInt("user_level");
				// A missing user_level reads as 0, which turns debugging off; only levels 6 and up
				// turn it on.
				if (user_level < 6) {
					MandalaApplication.debugEnabled = false;
				} else {
					MandalaApplication.debugEnabled = true;
				}
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						String key = obj.optString("id");
						String name = "";
						// Prefers display_name and falls back to name when display_name is empty
						// or missing.
						if ("".equals(obj.optString("display_name"))) {
							name = obj.optString("name");
						} else {
							name = obj.optString("display_name");
						}
						Account a = new Account(null, uid, key,
								obj.optString("display_id"), name,
								obj.optString("have_new"),
								obj.optString("display_name"));
						// keep the secret already known for this circle
						ItemList preList = GroupIndexActivity.circleList;
						if (preList != null) {
							if (preList.getItems() != null) {
								List<Account> tmpList = (List<Account>) preList
										.getItems();
								// Matching is by key; if the old list holds the same key twice,
								// the last match's secret wins.
								for (Account tmp : tmpList) {
									if (a.getKey().equals(tmp.getKey())) {
										a.setSecret(tmp.getSecret());
									}
								}
							}

						}

						list.add(a);
					}
				}
			}
		} catch (JSONException e) {
			// Parsing stops at the first JSON error, and the circles added before it are still
			// returned.
			e.printStackTrace();
		}

		return list;
	}

	public void startLoading() {
		Handler handler = HandlerFactory.create(context);
		Thread thread = new Thread(new NetRequestTask(this).setHandler(handler));
		thread.start();
	}

	/**
	 * Must run before startLoading, which creates its handler from the context stored here.
	 */
	public void init(Context context) {
		this.context = context;
		app = (MandalaApplication) context.getApplicationContext();
		requestMethod = "post";
		useErrorCode = true;
		// uid is captured now; parseGroups stamps this value on every Account, even if the user id
		// changes later.
		uid = MandalaApplication.userId;
		action = context.getString(R.string.action_get_groupListUpdate);

		params = new HashMap<String, Object>();

		params.put("device_token", DeviceInfo.uuid);
		params.put("uid", uid);
	}

}
