package com.umeng.analytics.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One logged event, kept in the form it is cached and sent in.
 */
public class EventListener {
    private final JSONObject json;

    public EventListener(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() throws JSONException {
        // Returns a copy, so changes to the result do not reach the stored event.
        return new JSONObject(json.toString());
    }
}
