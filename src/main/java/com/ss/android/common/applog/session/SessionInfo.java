package com.ss.android.common.applog.session;

/**
 * A legacy app log session, as a session event carries it.
 */
public class SessionInfo {
}
