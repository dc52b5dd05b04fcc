package com.umeng.analytics.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One logged profile entry, kept in the form it is cached and sent in.
 */
public class ProfileListener {
    private final JSONObject json;

    public ProfileListener(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() throws JSONException {
        // Returns a copy, so changes to the result do not reach the stored entry.
        return new JSONObject(json.toString());
    }
}
