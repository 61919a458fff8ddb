/*
 * Base class for bus listeners that wrap a caller's callback. EventBus keeps instances in
 * listenerTokens and compares getListener() by reference in unregisterTarget.
 */
package com.bytedance.bdinstall.event;

/**
 * 缓存外部传入Listener，供注销Listener查找使用
 *
 * @param <Event>    事件种类，例如JsonEvent、CallbackEvent
 * @param <Listener> 业务根据不同事件种类传入不同Listener，例如JsonCallback
 */
public abstract class ListenerHolder<Event, Listener> {
    private final Listener listener;

    ListenerHolder(Listener listener) {
        this.listener = listener;
    }

    Listener getListener() {
        return listener;
    }
}
