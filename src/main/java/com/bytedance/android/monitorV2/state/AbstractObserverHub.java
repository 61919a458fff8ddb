package com.bytedance.android.monitorV2.state;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Vector;

/**
 * Subject 的基础实现，向所有已注册的 Observer 分发更新。
 *
 */
public abstract class AbstractObserverHub implements Subject {
    /**
     * Vector locks each add, remove and get on its own, and it keeps duplicates.
     */
    private Vector<Observer> observers = new Vector<>();

    @Override
    public void addObserver(Observer observer) {
        observer = (Observer) ZeusTransformUtils.wrapperContextForParams(observer, Observer.class, "com.bytedance.minigame.transfer.plugin");
        observers.add(observer);
    }

    @Override
    public void removeObserver(Observer observer) {
        observer = (Observer) ZeusTransformUtils.wrapperContextForParams(observer, Observer.class, "com.bytedance.minigame.transfer.plugin");
        observers.remove(observer);
    }

    @Override
    public void notifyUpdate(int event) {
        // Observers are called in registration order, once per registration. The loop runs over
        // a snapshot, so adding or removing during it takes effect from the next update.
        for (Object o : observers.toArray()) {
            ((Observer) ZeusTransformUtils.preCheckCast(o, Observer.class, "com.bytedance.minigame.transfer.plugin")).update(event);
        }
    }
}
