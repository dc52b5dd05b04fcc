package com.umeng.analytics.session;

import android.content.Context;

import com.umeng.analytics.EventBuffer;
import com.umeng.analytics.SessionTracker;
import com.umeng.analytics.model.SessionListener;

/**
 * Takes the spans a SessionTracker ends, buffers them and saves the buffer to the cache.
 */
public class SessionManager {
    private final EventBuffer buffer = new EventBuffer();

    /**
     * Gives the tracker this manager. Several trackers may attach to one manager, and their spans
     * then share one buffer.
     */
    public void attach(SessionTracker tracker) {
        tracker.setManager(this);
    }

    /**
     * Called on every pause; a null span only saves what is buffered.
     */
    public void onStop(Context context, SessionListener span) {
        if (span != null) {
            buffer.addSession(span);
        }
        // The flush comes after the add, so the span that just ended is part of this save.
        buffer.flush(context);
    }
}
