/*
 * Keeps one process-wide set of SessionListener objects. Because it is a SessionListener itself,
 * it relays each onSession call to all of them. Adding and removing pass the listener through
 * ZeusTransformUtils.wrapperContextForParams first and skip a null result.
 */
package com.ss.android.common.applog;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class ListenerRegistry implements SessionListener {
    private static volatile ListenerRegistry instance = null;

    /**
     * The copy-on-write set ignores duplicates and lets onSession iterate over a snapshot. Adds or
     * removes made during dispatch therefore don't throw and aren't seen until the next call.
     */
    private final CopyOnWriteArraySet<SessionListener> listeners = new CopyOnWriteArraySet<SessionListener>();

    public static ListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (ListenerRegistry.class) {
                if (instance == null) {
                    instance = new ListenerRegistry();
                }
            }
        }
        return instance;
    }
    private ListenerRegistry() {}

    @Override
    public void onSession(String name, long sessionId, boolean flag) {
        Iterator<SessionListener> iterator = this.listeners.iterator();
        while(iterator.hasNext()) {
            try {
                // Each listener runs inside its own try block, so one that throws is logged and
                // the remaining listeners are still called.
                SessionListener listener = (SessionListener) ZeusTransformUtils.preCheckCast(iterator.next(), SessionListener.class, "com.bytedance.minigame.transfer.plugin");
                listener.onSession(name, sessionId, flag);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    public void addListener(SessionListener listener) {
        SessionListener realListener = (SessionListener) ZeusTransformUtils.wrapperContextForParams(listener, SessionListener.class, "com.bytedance.minigame.transfer.plugin");
        if (realListener != null) {
            this.listeners.add(realListener);
        }

    }

    public void removeListener(SessionListener listener) {
        SessionListener realListener = (SessionListener) ZeusTransformUtils.wrapperContextForParams(listener, SessionListener.class, "com.bytedance.minigame.transfer.plugin");
        if (realListener != null) {
            this.listeners.remove(realListener);
        }

    }

    public int getListenerCount() {
        return this.listeners.size();
    }
}
