/*
 * A static entry point for session analytics. It owns a single tracker and a single manager, and
 * links them once when the class is first loaded. start, stop and resume forward to the tracker.
 * setInterval writes a global config value used by all sessions.
 */
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.session.SessionManager;

public class AnalyticsFacade {
    private static final SessionTracker sessionTracker = new SessionTracker();
    private static final SessionManager sessionManager = new SessionManager();

    // 在第一次使用AnalyticsFacade中的方法的时候就完成对sessionManager和sessionTracker的关联
    static {
        // Runs once per class loader, before any static method here runs, so the manager is always
        // attached before the tracker receives its first call.
        sessionManager.attach(sessionTracker);
    }

    public static void setInterval(long l) {
        // Writes a static field, so the new interval affects the shared tracker wherever it reads
        // it.
        SessionConfig.interval = l;
    }

    public static void start(Context context) {
        sessionTracker.start(context);
    }

    public static void stop(Context context) {
        sessionTracker.stop(context);
    }

    public static void resume(Context context) {
        sessionTracker.resume(context);
    }
}
