package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.model.SessionListener;
import com.umeng.analytics.session.SessionManager;

import java.util.UUID;

/**
 * Follows the app's resumes and pauses. Each resume-to-pause span is handed to the manager as a
 * SessionListener entry; spans whose pause was shorter than SessionConfig.interval share one
 * session id.
 */
public class SessionTracker {
    private SessionManager manager;
    private String sessionId;
    private long resumedAt;
    private long pausedAt;

    public void setManager(SessionManager manager) {
        this.manager = manager;
    }

    /**
     * Starts a new session from now.
     */
    public synchronized void start(Context context) {
        sessionId = UUID.randomUUID().toString();
        resumedAt = System.currentTimeMillis();
        // pausedAt 0 means no pause since start, so resume does not count a long gap.
        pausedAt = 0;
    }

    /**
     * Continues the current session, or starts a new one when there is none or the last pause
     * lasted longer than SessionConfig.interval.
     */
    public synchronized void resume(Context context) {
        long now = System.currentTimeMillis();
        // With an interval of 30000, a pause at 10000 and resume at 45000 (gap 35000) starts a new
        // id. A resume at 40000 (gap exactly 30000) keeps the id.
        if (sessionId == null || (pausedAt != 0 && now - pausedAt > SessionConfig.interval)) {
            start(context);
        } else {
            resumedAt = now;
        }
    }

    /**
     * Ends the running span and gives it to the manager. Without a running span (already paused)
     * the manager still saves what it holds.
     */
    public synchronized void stop(Context context) {
        SessionListener span = null;
        // resumedAt 0 means no span is running, so a second stop records nothing.
        if (sessionId != null && resumedAt != 0) {
            pausedAt = System.currentTimeMillis();
            span = new SessionListener(sessionId, resumedAt, pausedAt);
            resumedAt = 0;
        }
        if (manager != null) {
            // span is null when nothing was running; the manager must accept null.
            manager.onStop(context, span);
        }
    }
}
