/*
 * Fetches and caches the topic list for the current user. setupRequest must run first: it sets the
 * context fallback, the DAO, the application and the request parameters that fetchPage, parse and
 * loadCached read. fetchPage sends this object through a NetRequestTask on a new thread; parse
 * fills a SelectionState from the "list" array and saves kept entries, and loadCached fills
 * TopicCache.getCache() from stored rows. Both skip entries whose local image files are gone and
 * leave maxId at the last kept group id, which the next setupRequest sends as max_id.
 */
package com.ralbedor.net;

import android.text.TextUtils;

import com.ralbedor.app.DeviceInfo;
import com.ralbedor.app.MandalaApplication;
import com.ralbedor.app.data.SelectionState;
import com.ralbedor.app.data.TopicCache;
import com.ralbedor.app.greendao.AllTopicItemDao;
import com.ralbedor.app.greendao.BaseDao;
import com.ralbedor.group.activity.GroupIndexActivity;
import com.ralbedor.member.R;
import com.ralbedor.model.Token;
import com.ralbedor.model.UserProfile;
import com.ralbedor.util.NetRequestTask;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class TopicListRequest extends ResultParser {
    private MandalaApplication application;
    public int count;
    public int listType;
    private long maxId;
    private AllTopicItemDao topicDao;

    /**
     * useErrorCode makes getErrorCode and isSuccess read "error_code", where 0 means success.
     */
    public TopicListRequest() {
        filter = true;
        requestMethod = "post";
        params = new HashMap();
        useErrorCode = true;
    }

    private void initDao() {
        topicDao = BaseDao.getInstance(context).getAllTopicItemDao();
    }

    @Override
    public Object parse(Object t) {
        // t must be a SelectionState; it is filled in place and returned. count becomes the array
        // length, including entries later skipped, or 0 when "list" is missing.
        JSONObject json = this.getJson();
        SelectionState cache = (SelectionState) t;
        JSONArray array = json.optJSONArray("list");

        if (array != null) {
            count = array.length();
            // Stored topics for the user are cleared only when the page has entries, so an empty
            // list leaves the stored copy as it was.
            if (count > 0) {
                topicDao.clear(application.userId, "");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    UserProfile profile = TopicParser.parseTopic(jsonObject);
                    // Paths starting with http are remote and never checked; any other non-empty
                    // path must exist as a file, or the entry is neither cached nor saved.
                    String bgImg = profile.getBgImage();
                    // 跳过本地图片已不存在的条目
                    if (!TextUtils.isEmpty(bgImg) && !bgImg.startsWith("http") &&
                            !new File(bgImg).exists()) {
                        continue;
                    }
                    List<Token> memberList = profile.getMembers();
                    if (memberList != null && memberList.size() > 0) {
                        boolean isPass = false;
                        for (Token token : memberList) {
                            String avatar = token.getValue();
                            if (!TextUtils.isEmpty(avatar) && !avatar.startsWith("http") &&
                                    !new File(avatar).exists()) {
                                isPass = true;
                                break;
                            }
                        }
                        if (isPass) {
                            continue;
                        }
                    }
                    maxId = profile.getGroupId();
                    // listType 1 passes the array index i, which also counts skipped entries;
                    // other types add without a position.
                    if (listType != 1) {
                        cache.addById(maxId, profile);
                        cache.addByTime(profile.getCreatedAt(), profile);
                    } else {
                        cache.addByIdAt(maxId, profile, i);
                        cache.addByTimeAt(profile.getCreatedAt(), profile, i);
                    }
                    profile.setLastTime(application.userId);
                    topicDao.save(profile);
                }
                // Sorting and then reversing leaves the keys in descending order, for example [3,
                // 1, 2] becomes [3, 2, 1].
                Collections.sort(cache.getKeys());
                Collections.reverse(cache.getKeys());
            }
        } else {
            count = 0;
        }

        return t;
    }

    /**
     * The next setupRequest then sends max_id 0.
     */
    public void resetMaxId() {
        maxId = 0;
    }

    public void setupRequest(int listType) {
        // Without a context, falls back to the running GroupIndexActivity found by
        // MandalaApplication.findActivity.
        if (context == null){
            context = MandalaApplication.findActivity(GroupIndexActivity.class);
        }
        initDao();
        application = (MandalaApplication) context.getApplicationContext();
        requestMethod = "post";
        action = context.getString(R.string.action_allmsg);
        this.listType = listType;
        // put overwrites earlier values, so calling setupRequest again updates the three
        // parameters instead of adding new ones; max_id is read now, so a later change to maxId
        // only counts after the next call.
        params.put("uid", application.userId);
        params.put("max_id", maxId);
        params.put("device_token", DeviceInfo.uuid);
    }

    public void fetchPage() {
        // The task is given the application's messageHandler, which needs the application set by
        // setupRequest.
        NetRequestTask task = new NetRequestTask(this).setHandler(application.messageHandler);
        new Thread(task).start();
    }

    public void loadCached() {
        // The shared cache is not cleared first, so entries are added to whatever it already
        // holds; the index passed for listType 1 is the position in cachedData.
        List<UserProfile> cachedData = BaseDao.getInstance(context).getAllTopicItemDao().query
                (application.userId, "");
        SelectionState cache = TopicCache.getCache();
        if (cachedData != null && cachedData.size() > 0) {
            for (int i = 0; i < cachedData.size(); i++) {
                UserProfile profile = TopicParser.parseTopicExtras(cachedData.get(i));
                String bgImg = profile.getBgImage();
                if (!TextUtils.isEmpty(bgImg) && !bgImg.startsWith("http") &&
                        !new File(bgImg).exists()) {
                    continue;
                }
                List<Token> memberList = profile.getMembers();
                if (memberList != null && memberList.size() > 0) {
                    boolean isPass = false;
                    for (Token token : memberList) {
                        String avatar = token.getValue();
                        if (!TextUtils.isEmpty(avatar) && !avatar.startsWith("http") && !new File(avatar).exists()) {
                            isPass = true;
                            break;
                        }
                    }
                    if (isPass) {
                        continue;
                    }
                }
                maxId = profile.getGroupId();
                if (listType != 1) {
                    cache.addById(maxId, profile);
                    cache.addByTime(profile.getCreatedAt(), profile);
                } else {
                    cache.addByIdAt(maxId, profile, i);
                    cache.addByTimeAt(profile.getCreatedAt(), profile, i);
                }
            }
            Collections.sort(cache.getKeys());
            Collections.reverse(cache.getKeys());
        }
    }
}
