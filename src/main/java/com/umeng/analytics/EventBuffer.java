/*
 * Buffers profile, event and session records in memory and persists them to a per-device cache.
 * flush reads the cached store, merges the in-memory records into it, clears memory and saves the
 * result. loadCache goes the other way and merges the cache into memory. Adding, clearing and the
 * merge steps are synchronized on this buffer. The cache reads and writes happen outside the lock.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.model.EventListener;
import com.umeng.analytics.model.LogStore;
import com.umeng.analytics.model.ProfileListener;
import com.umeng.analytics.model.SessionListener;
import com.umeng.common.CommonInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class EventBuffer {
    private LogStore eventStore;
    private int flushThreshold;
    private HashMap events;
    private HashMap profiles;

    public EventBuffer() {
        this.eventStore = new LogStore();
        this.profiles = new HashMap();
        this.events = new HashMap();
        // With a threshold of 10, isOverThreshold becomes true only once 11 records are held.
        this.flushThreshold = 10;
    }

    
    public int size() {
        return this.eventStore.size();
    }

    public void flush(Context context) {
        // An empty buffer skips all disk access, so an empty buffer never rewrites the cache.
        if (this.size() > 0) {
            String str = CommonInfo.getId(context);
            JSONObject cachedJson = CacheStore.load(context, str);
            LogStore logstore = new LogStore();
            if (cachedJson != null) {
                logstore.readJson(cachedJson);
            }

            // Merging and clearing under one lock means a record added concurrently goes either
            // into this save or into the next one.
            synchronized (this) {
                logstore.merge(this.eventStore);
                this.eventStore.clear();
            }

            CacheStore.save(context, logstore, str);
        }
    }

    public synchronized void addProfile(ProfileListener profilelistener) {
        this.eventStore.addProfile(profilelistener);
    }

    public synchronized void addEvent(EventListener eventlistener) {
        this.eventStore.addEvent(eventlistener);
    }

    public synchronized void addSession(SessionListener sessionlistener) {
        this.eventStore.addSession(sessionlistener);
    }

    
    public void loadCache(Context context) {
        // 首先通过CacheStore来load数据，获取到JSONObject
        JSONObject jsonobject = CacheStore.load(context, CommonInfo.getId(context));
        // A missing or empty cache leaves memory untouched.
        if (jsonobject != null && jsonobject.length() != 0 ) {
            LogStore logstore = new LogStore();
            logstore.readJson(jsonobject);
            synchronized (this) {
                this.eventStore.merge(logstore);
            }
        }
    }

    public boolean isOverThreshold() {
        return this.eventStore.size() > this.flushThreshold;
    }

    public boolean isEmpty() {
        return this.eventStore.isEmpty();
        
    }

    public synchronized JSONObject toJson() {
        JSONObject jsonobject = null;
        try {
            jsonobject = new JSONObject();
            this.eventStore.writeJson(jsonobject);
        } catch (Exception exception) {
            Log.d("MobclickAgent", "", exception);
            // Any serialization failure is logged and returned as null instead of a partial
            // object.
            jsonobject = null;
        }
        return jsonobject;
    }

    public synchronized void clear() {
        this.eventStore.clear();
    }
}
