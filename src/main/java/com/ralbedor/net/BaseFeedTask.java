/*
 * Fetches a feed page and adds each returned item, as a UserProfile, to a SelectionState. Set
 * context (and the target uid if needed), fill params with initParams or initPagedParams, then
 * call startInBackground. parse reads the array whose key depends on action, drops items whose
 * local media files are gone and adds the rest. For the collection action the accepted items also
 * replace the CollectTopicItemDao table, which uploadCachedItems later loads into TopicCache's
 * state through the same filter. lastId and maxId are updated for each item and read by the next
 * params call.
 */
package com.ralbedor.net;

import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.HandlerFactory;
import com.ralbedor.app.data.SelectionState;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.app.greendao.BaseDao;
import com.ralbedor.app.greendao.CollectTopicItemDao;
import com.ralbedor.member.R;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.util.NetRequestTask;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Desc: 获取feeds的任务
 */
public abstract class BaseFeedTask extends ResultParser {
	public int mode;
	private MandalaApplication app;
	/**
	 * lastId is set from every item read, skipped ones included; maxId is set only from accepted
	 * items, so it stays null until one passes.
	 */
	private Long lastId, maxId;
	private String targetUid;
	private int uid;

	/**
	 * context is not set here and must be set before initParams, initPagedParams or parse, which
	 * all use it.
	 */
	public BaseFeedTask() {
		requestMethod = "post";
		filter = true;
		useErrorCode = true;
		params = new HashMap<String, Object>();
	}

	public void initParams(int mode) {
		this.mode = mode;
		app = (MandalaApplication) context.getApplicationContext();
		params.put("uid", MandalaApplication.userId);
		params.put("max_id", maxId);
		params.put("device_token", DeviceInfo.uuid);
		params.put("target_uid", targetUid);
	}

	public int itemCount;

	@Override
	public Object parse(Object in) {
		BaseDao helper = BaseDao.getInstance(context);
		CollectTopicItemDao dao = helper.getCollectTopicItemDao();

		SelectionState state = (SelectionState) in;
		JSONObject json = getJson();
		JSONArray array;
		if (action.equals(context.getString(R.string.action_selectgroupmsgnewbymberid))) {

			array = json.optJSONArray("feed_list");
		} else if (action.equals(context.getString(R.string.action_setting_collection))) {

			array = json.optJSONArray("collection_list");
		} else if (action.equals(context.getString(R.string.action_seach_msg_or_activitys_by_time))) {
			array = json.optJSONArray("topic_list");
		} else {
			array = json.optJSONArray("list");
		}
		if (array != null) {
			// itemCount counts every array entry, including items the filter below skips; it is 0
			// when the array is missing.
			itemCount = array.length();
			if (action.equals(context.getString(R.string.action_setting_collection))) {
				// Clearing before the loop leaves the table holding only this response's accepted
				// items, or leaves it empty if all are skipped.
				dao.clearAll();
			}
			for (int ii = 0; ii < itemCount; ii++) {
				JSONObject item = array.optJSONObject(ii);
				lastId = item.optLong("id");

				UserProfile topic = TopicParser.parseTopic(item);

				String bgMedia = topic.getBgImage();
				if (bgMedia != null) {
					if (!bgMedia.startsWith("http://")) {
						if (!new File(bgMedia).exists()) {
							continue;
						}
					}
				}

				// An item is skipped when any member media is a local path that no longer exists; an
				// empty value (an activity without a picture) names no file.
				boolean hasMembersToLoad = false;
				List<Token> members = topic.getMembers();
				if (members != null && members.size() > 0) {
					for (Token member : members) {
						String value = member.getValue();
						if (value != null && value.length() > 0) {
							if (!value.startsWith("http://")) {
								if (!new File(value).exists()) {
									hasMembersToLoad = true;
									break;
								}
							}
						}
					}
				}

				if (hasMembersToLoad) {
					continue;
				}
				// bg和媒体都有了,才可以进去
				maxId = topic.getCreatedAt();
				uid = topic.getMemberCount();
				// In mode 1 the index is ii in the response, not the count of accepted items: if
				// item 0 is dropped, item 1 still goes in at 1.
				if (mode != 1) {
					state.add(maxId, topic); // 实际上的添加
				} else {
					state.addAt(maxId, topic, ii);
				}
				if (action.equals(context.getString(R.string.action_setting_collection))) {
					topic.setLastTime(MandalaApplication.userId);
					// 写入数据库
					dao.save(topic);
				}

			}
		} else {
			itemCount = 0;
		}
		return in;
	}

	public void startInBackground() {
		// The request runs on a new thread, and its result goes to the handler that HandlerFactory
		// gives for this context.
		NetRequestTask task = new NetRequestTask(this).setHandler(HandlerFactory.getHandler(context));
		new Thread(task).start();
	}

	public void setTargetUid(String targetUid) {
		this.targetUid = targetUid;
	}

	/**
	 * 从数据库读取收藏的条目并加入缓存。
	 */
	public void uploadCachedItems() {
		BaseDao helper = BaseDao.getInstance(context);
		CollectTopicItemDao dao = helper.getCollectTopicItemDao();
		List<UserProfile> items = dao.findAll();
		// 将数据库东西读出来
		SelectionState state = TopicCache.getState();
		// Uses the same filter as parse, but lastId comes from the group id and a mode 1 position
		// is the row's index in findAll's list.
		if (items != null && items.size() > 0) {
			for (int ii = 0; ii < items.size(); ii++) {
				UserProfile topic = items.get(ii);
				topic = TopicParser.parseTopicExtras(topic);
				lastId = topic.getGroupId();
				String bgMedia = topic.getBgImage();
				if (bgMedia != null) {
					if (!bgMedia.startsWith("http://")) {
						if (!new File(bgMedia).exists()) {
							continue;
						}
					}
				}

				boolean hasMembersToLoad = false;
				List<Token> members = topic.getMembers();
				if (members != null && members.size() > 0) {
					for (Token member : members) {

						String value = member.getValue();
						if (value != null && value.length() > 0) {
							if (!value.startsWith("http://")) {
								if (!new File(value).exists()) {
									hasMembersToLoad = true;
									break;
								}
							}
						}
					}
				}

				if (hasMembersToLoad) {
					continue;
				}
				// bg和媒体都有了,才可以进去

				// 经过过滤
				maxId = topic.getCreatedAt();
				uid = topic.getMemberCount();
				if (mode != 1) {
					state.add(maxId, topic); // 实际上的添加
				} else {
					state.addAt(maxId, topic, ii);
				}
			}
		}
	}

	public void initPagedParams(int mode) {
		this.mode = mode;
		app = (MandalaApplication) context.getApplicationContext();
		params.put("uid", MandalaApplication.userId);
		params.put("device_token", DeviceInfo.uuid);
		params.put("target_uid", targetUid);
		// last_id is only sent in mode 2. It holds the id of the last item seen by parse or by
		// uploadCachedItems.
		if (mode == 2) {
			params.put("last_id", lastId);
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
