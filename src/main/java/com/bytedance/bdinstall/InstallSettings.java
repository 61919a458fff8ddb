/*
 * Holds mutable flags, counters and the current ResponseHttpClient for one install run, readable
 * and writable through plain accessors. Only the timeout getter derives its value; the rest return
 * what was last set.
 */
package com.bytedance.bdinstall;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class InstallSettings {
    private boolean finished = false;
    private boolean registered = false;
    private boolean activated = false;
    private int retryCount;
    /**
     * Holds whatever was passed to setTimeout; it stays 0 until that is called.
     */
    private int timeout;
    private ResponseHttpClient currentSession;

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * A positive stored value is returned as is; 0 or a negative value falls back to 10000, so an
     * unset timeout also yields 10000.
     */
    public int getTimeoutMillis() {
        return timeout > 0 ? timeout : 10000;
    }

    public void setTimeout(int second) {
        this.timeout = second;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public ResponseHttpClient getCurrentSession() {
        return currentSession;
    }

    /**
     * The stored client is the result of wrapperContextForParams, not necessarily the argument
     * object.
     */
    public void setCurrentSession(ResponseHttpClient currentSession) {
        this.currentSession = (ResponseHttpClient)ZeusTransformUtils.wrapperContextForParams(currentSession,ResponseHttpClient.class,"com.bytedance.minigame.transfer.plugin");
    }

}
