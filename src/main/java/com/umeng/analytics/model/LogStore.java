/*
 * Holds three ordered lists of entries. readJson appends whatever a saved object holds, and
 * writeJson puts all three lists back as arrays, so CacheStore can round-trip the store. merge
 * combines two buffers and clear resets one.
 */
package com.umeng.analytics.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged sessions, events and profile entries, read from and written to one JSON object
 * under "sessions", "events" and "profiles".
 */
public class LogStore {
    private final List<SessionListener> sessions = new ArrayList<SessionListener>();
    private final List<EventListener> events = new ArrayList<EventListener>();
    private final List<ProfileListener> profiles = new ArrayList<ProfileListener>();

    public int size() {
        // Counts entries of all three kinds; for example, 2 sessions, 1 event and 0 profiles give
        // 3.
        return sessions.size() + events.size() + profiles.size();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public void clear() {
        sessions.clear();
        events.clear();
        profiles.clear();
    }

    public void addSession(SessionListener session) {
        sessions.add(session);
    }

    public void addEvent(EventListener event) {
        events.add(event);
    }

    public void addProfile(ProfileListener profile) {
        profiles.add(profile);
    }

    /**
     * Appends every entry of the other store.
     */
    public void merge(LogStore other) {
        // The other store's entry objects are added as they are, and the other store is left
        // unchanged.
        sessions.addAll(other.sessions);
        events.addAll(other.events);
        profiles.addAll(other.profiles);
    }

    /**
     * Appends the entries found in the object; missing arrays and malformed entries are skipped.
     */
    public void readJson(JSONObject json) {
        // Existing entries are kept, so reading the same object twice adds each entry twice.
        JSONArray array = json.optJSONArray("sessions");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Elements that are not objects are skipped instead of failing the read.
            if (o != null) sessions.add(new SessionListener(o));
        }
        array = json.optJSONArray("events");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) events.add(new EventListener(o));
        }
        array = json.optJSONArray("profiles");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) profiles.add(new ProfileListener(o));
        }
    }

    public void writeJson(JSONObject json) throws JSONException {
        // Every array is written even when it is empty, so a reader always finds all three keys.
        JSONArray array = new JSONArray();
        // Each entry produces a new object, so later edits to the written JSON do not reach the
        // stored entries.
        for (SessionListener s : sessions) array.put(s.toJson());
        json.put("sessions", array);
        array = new JSONArray();
        for (EventListener e : events) array.put(e.toJson());
        json.put("events", array);
        array = new JSONArray();
        for (ProfileListener p : profiles) array.put(p.toJson());
        json.put("profiles", array);
    }
}
