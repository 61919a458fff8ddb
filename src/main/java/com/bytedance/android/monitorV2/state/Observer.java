package com.bytedance.android.monitorV2.state;

/**
 * 观察者接口，接收 Subject 分发的更新。
 *
 */
public interface Observer {

    /**
     * Runs on whichever thread calls notifyUpdate, once for each registration.
     */
    void update(int state);
}
