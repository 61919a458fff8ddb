/*
 * BaseEvent subclass that carries one SessionInfo from the session package.
 */
package com.ss.android.common.applog;

import com.ss.android.common.applog.session.SessionInfo;

class SessionEvent extends BaseEvent {

    public SessionInfo sessionInfo;
}
