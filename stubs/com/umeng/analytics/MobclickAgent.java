/*
 * Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent (not served by Maven
 * Central). Only the members the app calls; they hand on to the project's own AnalyticsFacade,
 * which keeps the session log on the device. Nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void setSessionContinueMillis(long millis) {
        log("setSessionContinueMillis " + millis);
        AnalyticsFacade.setInterval(millis);
    }

    public static void onResume(Context context) {
        log("onResume " + context);
        AnalyticsFacade.resume(context);
    }

    public static void onPause(Context context) {
        log("onPause " + context);
        AnalyticsFacade.stop(context);
    }

    /** Saves what is buffered before the process ends. */
    public static void onKillProcess(Context context) {
        log("onKillProcess");
        AnalyticsFacade.stop(context);
    }

    private static void log(String message) {
        if (debug) {
            Log.d("MobclickAgent", message);
        }
    }
}
