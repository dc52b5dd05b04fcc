/*
 * Records one span as an id with start and end times, and writes it as JSON with a derived
 * duration.
 */
package com.umeng.analytics.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One resume-to-pause span of a session: the session id, its start and end (ms).
 */
public class SessionListener {
    private final String id;
    private final long start;
    private final long end;

    public SessionListener(String id, long start, long end) {
        this.id = id;
        this.start = start;
        this.end = end;
    }

    public SessionListener(JSONObject json) {
        // Missing keys read as an empty id and 0 times; any duration in the object is ignored.
        this(json.optString("id"), json.optLong("start"), json.optLong("end"));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("start", start);
        json.put("end", end);
        // For example, start 1000 and end 4000 give a duration of 3000.
        json.put("duration", end - start);
        return json;
    }
}
