package com.umeng.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Identifiers of this install.
 */
public class CommonInfo {

    /**
     * An id made once per install and kept in the app's preferences.
     */
    public static synchronized String getId(Context context) {
        // One private preferences file holds the id, so clearing app data makes a new id.
        SharedPreferences prefs = context.getSharedPreferences("mobclick_agent", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            // commit writes before returning, and synchronized stops two first calls from each
            // making a different id.
            prefs.edit().putString("id", id).commit();
        }
        return id;
    }
}
