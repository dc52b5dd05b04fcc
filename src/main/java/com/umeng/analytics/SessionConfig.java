package com.umeng.analytics;

/**
 * Settings shared by every session.
 */
public class SessionConfig {
    /**
     * A pause longer than this (in ms) ends the session; the next resume starts a new one.
     */
    public static long interval = 30000L;
}
