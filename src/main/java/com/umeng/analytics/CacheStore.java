/*
 * Saves and loads the buffered log as one JSON file per cache key in the app's private files
 * directory. Both methods are synchronized on the class, so within this process a load never sees
 * a half-written save.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.model.LogStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Keeps the buffered log in a private file named after the cache key.
 */
class CacheStore {

    private static File file(Context context, String id) {
        return new File(context.getFilesDir(), "mobclick_" + id);
    }

    /**
     * Returns the saved log, or null when there is none or it can't be read.
     */
    static synchronized JSONObject load(Context context, String id) {
        File f = file(context, id);
        if (!f.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(f);
            try {
                byte[] data = new byte[(int) f.length()];
                int n = 0;
                // A read may return fewer bytes than asked for, so the loop continues until the
                // file's length is filled or the stream ends.
                while (n < data.length) {
                    int r = in.read(data, n, data.length - n);
                    if (r < 0) break;
                    n += r;
                }
                return new JSONObject(new String(data, 0, n, "UTF-8"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure, including text that is not valid JSON, is only logged, and the caller
            // gets null.
            Log.d("MobclickAgent", "", e);
            return null;
        }
    }

    static synchronized void save(Context context, LogStore store, String id) {
        try {
            JSONObject json = new JSONObject();
            // The JSON is built before the file is opened, so if the store can't be written the
            // old file is left as it was.
            store.writeJson(json);
            FileOutputStream out = new FileOutputStream(file(context, id));
            try {
                out.write(json.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Log.d("MobclickAgent", "", e);
        }
    }
}
