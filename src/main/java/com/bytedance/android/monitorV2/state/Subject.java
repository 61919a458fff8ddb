/*
 * Lets observers register and unregister, and pushes integer state updates to them.
 */
package com.bytedance.android.monitorV2.state;

/**
 * 被观察者接口，管理 Observer 并分发更新。
 *
 */
public interface Subject {

    void addObserver(Observer o);

    void removeObserver(Observer o);

    void notifyUpdate(int state);

    void notifyStateChanged(int state);
}
