/*
 * Loads a circle's topics, either from the network or from the local TopicItemDao, into the shared
 * TopicCache/SelectionState. For a network load, call prepareRequest(mode, dao) first to set the
 * action, POST params, paging id and DAO, then startLoading to run a NetRequestTask on a new
 * thread. parse updates storage and several AppConfig values from the response. For the topic-list
 * action it also replaces the group's stored rows with the new topics. Both parse and
 * loadCachedTopics drop any topic whose local media files are missing. They then add each kept
 * topic to storage, appending in mode 2 and inserting at its index otherwise.
 */
package com.ralbedor.net;

import android.os.Handler;
import android.text.TextUtils;

import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.app.data.HandlerFactory;
import com.ralbedor.app.data.SelectionState;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.app.greendao.TopicItemDao;
import com.ralbedor.member.R;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.util.NetRequestTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstract topic-list request; loadMode, topicCount and topicDao are set by prepareRequest and
 * read during parse.
 */
public abstract class TopicListRequest2 extends ResultParser {
	public int loadMode;
	private long lastId;
	private long firstId;
	public int topicCount;
	public TopicItemDao topicDao;

	/**
	 * The GET method set here is replaced by POST in prepareRequest.
	 */
	public TopicListRequest2() {
		filter = true;
		requestMethod = "get";
		params = new HashMap<String, Object>();
		useErrorCode = true;
	}

	@Override
	public Object parse(Object obj) {

		JSONObject json = getJson();
		// obj must be the SelectionState to fill; it gets the whole response via update before any
		// topic is added.
		SelectionState storage = (SelectionState) obj;
		storage.update(json);

		// This level is later copied onto every kept topic as its pending count.
		AppConfig.memberLevel = json.optInt("level");
		AppConfig.groupSign = json.optString("description");
		AppConfig.memberNumber = json.optInt("user_count");

		// A missing "topic_list" leaves topicCount at the 0 set by prepareRequest and touches
		// neither storage topics nor the database.
		JSONArray array = json.optJSONArray("topic_list");

		List<UserProfile> topicList = new ArrayList<UserProfile>();
		if (array != null) {
			topicCount = array.length();
			if (action.equals(context.getString(R.string.action_getTopicList))) {
				// This clears the stored topics for AppConfig.groupId before any row is inserted,
				// so the table ends up holding only this response's topics. An empty "topic_list"
				// array still clears them.
				topicDao.deleteByGroupId(AppConfig.groupId);
			}
			for (int j = 0; j < topicCount; j++) {
				JSONObject topicJson = array.optJSONObject(j);
				UserProfile p = TopicParser.parseTopic(topicJson);
				String image = p.getBgImage();
				// A topic is kept only if its background media is empty, a remote http URL, or an
				// existing local file. For example, a local audio path that was deleted drops the
				// topic, although topicCount still counts it.
				if (TextUtils.isEmpty(image) || image.startsWith("http")
						|| new File(image).exists()) {
					// skip topics whose local picture files are missing
					List<Token> picUrllist = p.getMembers();
					// One missing local picture is enough to drop the whole topic.
					if (picUrllist != null && picUrllist.size() > 0) {
						boolean isDel = false;
						for (Token token : picUrllist) {
							String url = token.getValue();
							if (!TextUtils.isEmpty(url)
									&& !url.startsWith("http")
									&& !new File(url).exists()) {
								isDel = true;
								break;
							}
						}
						if (isDel) {
							continue;
						}
					}
					p.setPendingCount(AppConfig.memberLevel);
					// Mode 2 (paging with last_id) adds by createdAt through putTopic; other modes
					// insert at j, the index in the response, which counts skipped topics too.
					if (loadMode == 2) {
						storage.putTopic(p.getCreatedAt(), p);
					} else {
						storage.insertTopic(p.getCreatedAt(), p, j);
					}
					topicList.add(p);
					if (action.equals(context
							.getString(R.string.action_getTopicList))) {
						// lastTime is stamped with the current user id before the row is stored,
						// so each stored row records that user.
						p.setLastTime(MandalaApplication.userId);
						topicDao.insertOrReplace(p);
					}
				}
			}
		}
		return obj;
	}

	public void startLoading() {
		Handler handler = HandlerFactory.create(context);
		Thread thread = new Thread(new NetRequestTask(this).setHandler(handler));
		thread.start();
	}

	/**
	 * Needs the context to be set already; mode 1 sends first_id, mode 2 sends last_id, and any
	 * other mode sends neither.
	 */
	public void prepareRequest(int mode, TopicItemDao dao) {
		topicCount = 0;
		action = context.getString(R.string.action_getTopicList);
		params.clear();
		loadMode = mode;
		requestMethod = "post";
		params.put("cid", AppConfig.groupId);

		params.put("uid", MandalaApplication.userId);
		params.put("device_token", DeviceInfo.uuid);
		if (mode == 1) {
			// The paging ids are read from TopicCache when the request is prepared, not when it is
			// sent.
			firstId = TopicCache.getInstance().getFirstId();
			params.put("first_id", firstId);
		}
		if (mode == 2) {
			lastId = TopicCache.getInstance().getLastId();
			params.put("last_id", lastId);
		}
		topicDao = dao;
	}

	/**
	 * Rebuilds the cache from rows stored for group mid, with the same missing-file filter as
	 * parse, but without the network or AppConfig updates.
	 */
	public void loadCachedTopics(TopicItemDao dao, String mid) {
		List<UserProfile> list = dao.loadByGroupId(mid);
		SelectionState storage = TopicCache.getInstance();
		List<UserProfile> topicList = new ArrayList<UserProfile>();
		if (list != null && list.size() > 0) {
			for (int j = 0; j < list.size(); j++) {
				UserProfile p = list.get(j);
				// parseTopicExtras fills in and returns the object it receives, so p and p2 are
				// the same topic.
				UserProfile p2 = TopicParser.parseTopicExtras(p);

				String image = p2.getBgImage();
				if (TextUtils.isEmpty(image) || image.startsWith("http")
						|| new File(image).exists()) {
					List<Token> picUrllist = p2.getMembers();
					if (picUrllist != null && picUrllist.size() > 0) {
						boolean isDel = false;
						for (Token token : picUrllist) {
							String url = token.getValue();
							if (!TextUtils.isEmpty(url)
									&& !url.startsWith("http")
									&& !new File(url).exists()) {
								isDel = true;
								break;
							}
						}
						if (isDel) {
							continue;
						}
					}
					p.setPendingCount(AppConfig.memberLevel);
					// loadMode is whatever the last prepareRequest set, or 0 if it never ran,
					// which gives the insert path.
					if (loadMode == 2) {
						storage.putTopic(p.getCreatedAt(), p);
					} else {
						storage.insertTopic(p.getCreatedAt(), p, j);
					}

					topicList.add(p);
				}
			}
			// storage.topics is replaced only when the DAO returned rows; with no rows, the
			// previous list stays.
			storage.topics = topicList;
		}
	}
}
