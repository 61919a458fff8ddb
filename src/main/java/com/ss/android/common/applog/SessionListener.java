/*
 * One callback per session, carrying its name, numeric id and flag together.
 */
package com.ss.android.common.applog;

/**
 * Told of each app log session: its name, id and flag.
 */
public interface SessionListener {
    void onSession(String name, long sessionId, boolean flag);
}
