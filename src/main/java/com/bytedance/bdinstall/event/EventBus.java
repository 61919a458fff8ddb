/*
 * Routes events to listeners, keyed by the event's runtime class. Registration reads the
 * listener's first generic interface argument to find or create that type's Subscribers bucket.
 * post looks up the bucket by event.getClass(), stores the event as the bucket's sticky value,
 * then calls every listener. Delivery runs on the looper ThreadManager returns for appId, so init
 * should be called before posting. Listeners that are ListenerHolders are also kept in
 * listenerTokens, so unregisterTarget can remove them by the callback they wrap.
 */
package com.bytedance.bdinstall.event;

import android.os.Looper;

import com.bytedance.bdinstall.ThreadManager;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EventBus {
    /**
     * Guards the find-or-create of buckets and every registration change, so two threads never
     * create separate buckets for one type.
     */
    private final Object sLock = new Object();
    /**
     * One shared placeholder used as the value in both maps; only the keys carry meaning.
     */
    private final Object subscriberToken = new Object();
    /**
     * 缓存EventListener, 供事件发送时读取
     */
    private final ConcurrentHashMap<Type, Subscribers> subscribersByType = new ConcurrentHashMap<>();
    /**
     * 部分EventListener进行高级封装，供按外部Listener注销时查找
     */
    public final ConcurrentHashMap<ListenerHolder, Object> listenerTokens = new ConcurrentHashMap<>();

    /**
     * Chooses the ThreadManager thread used by post and deliverSticky; it stays null until init
     * runs.
     */
    private String appId = null;

    public void init(final String appId) {
        this.appId = appId;
    }

    public <EVENT> void register(EventListener<EVENT> eventListener) {
        EventListener<EVENT> eventListener2 = (EventListener) ZeusTransformUtils.wrapperContextForParams(eventListener,
                EventListener.class, "com.bytedance.minigame.transfer.plugin");
        registerSticky(false, eventListener2);
    }

    public <EVENT> void registerSticky(boolean sticky, final EventListener<EVENT> eventListener) {
        EventListener<EVENT> eventListener2 = (EventListener) ZeusTransformUtils.wrapperContextForParams(eventListener,
                EventListener.class, "com.bytedance.minigame.transfer.plugin");
        if (eventListener2 == null) {
            return;
        }
        // The listener's class must implement EventListener<X> as its first generic interface. For
        // CallbackEventListener this yields CallbackEvent.class, which is the same key post uses
        // for a CallbackEvent.
        Type eventType = ((ParameterizedType) ZeusTransformUtils.preCheckCast(eventListener2.getClass().getGenericInterfaces()[0],
                ParameterizedType.class, "com.bytedance.minigame.transfer.plugin")).getActualTypeArguments()[0];
        synchronized (sLock) {
            Subscribers subscribers = (Subscribers) ZeusTransformUtils.preCheckCast(subscribersByType.get(eventType),
                    Subscribers.class, "com.bytedance.minigame.transfer.plugin");
            if (subscribers == null) {
                subscribers = new Subscribers();
                subscribersByType.put(eventType, subscribers);
            }
            subscribers.put(eventListener2, subscriberToken);
            if (ZeusTransformUtils.instanceOf(eventListener2, ListenerHolder.class)) {
                listenerTokens.put((ListenerHolder) ZeusTransformUtils.preCheckCast(eventListener2,
                        ListenerHolder.class, "com.bytedance.minigame.transfer.plugin"), subscriberToken);
            }
            // A sticky registration replays the last event posted for this type, if there is one,
            // so a late subscriber still sees the latest state.
            if (sticky && subscribers.value != null) {
                deliverSticky(eventListener2, subscribers, subscribers.value);
            }
        }
    }

    /**
     * The replay is queued on the appId thread. When it runs, it delivers only if the listener is
     * still in the bucket, so a listener unregistered before then receives nothing.
     */
    private <EVENT> void deliverSticky(EventListener<EVENT> eventListener, Subscribers subscribers, final Object value) {
        final EventListener<EVENT> eventListener2 = (EventListener) ZeusTransformUtils.wrapperContextForParams(eventListener,
                EventListener.class, "com.bytedance.minigame.transfer.plugin");
        ThreadManager.post3(appId, new Runnable() {
            final EventListener target = (EventListener) ZeusTransformUtils.wrapperContextForParams(eventListener2,
                    EventListener.class, "com.bytedance.minigame.transfer.plugin");
            @Override
            public void run() {
                for (EventListener eventListener : subscribers.keySet()) {
                    if (target == eventListener) {
                        target.onEvent(value);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Removes the listener from its type bucket only. The bucket and its sticky value stay in
     * place, and listenerTokens is not changed here.
     */
    public <EVENT> void unregister(final EventListener<EVENT> eventListener) {
        EventListener<EVENT> eventListener2 = (EventListener) ZeusTransformUtils.wrapperContextForParams(eventListener,
                EventListener.class, "com.bytedance.minigame.transfer.plugin");
        if (eventListener2 == null) {
            return;
        }
        Type eventType = ((ParameterizedType) ZeusTransformUtils.preCheckCast(eventListener2.getClass().getGenericInterfaces()[0],
                ParameterizedType.class, "com.bytedance.minigame.transfer.plugin")).getActualTypeArguments()[0];
        synchronized (sLock) {
            Subscribers subscribers = (Subscribers) ZeusTransformUtils.preCheckCast(subscribersByType.get(eventType),
                    Subscribers.class, "com.bytedance.minigame.transfer.plugin");
            if (subscribers != null) {
                subscribers.remove(eventListener2);
            }
        }
    }

    /**
     * Matches by reference (==) on the wrapped callback and removes only the first matching
     * holder. The nested unregister takes sLock again, which is allowed because Java monitors are
     * reentrant.
     */
    public void unregisterTarget(Object listener) {
        if (listener == null) {
            return;
        }
        synchronized (sLock) {
            ListenerHolder key = null;
            for (Object holder : listenerTokens.keySet()) {
                ListenerHolder l = (ListenerHolder) ZeusTransformUtils.preCheckCast(holder,
                        ListenerHolder.class, "com.bytedance.minigame.transfer.plugin");
                if (l.getListener() == listener) {
                    key = l;
                    break;
                }
            }
            if (key != null) {
                unregister((EventListener) key);
                listenerTokens.remove(key);
            }
        }
    }

    public <Event> void post(final Event event) {
        // Calls from any other thread re-queue the same post on the appId thread and return at
        // once, so listeners always run on that thread in queue order.
        if (Looper.myLooper() != ThreadManager.getLooper(appId)) {
            ThreadManager.post3(appId, new Runnable() {
                @Override
                public void run() {
                    post(event);
                }
            });
            return;
        }

        Subscribers subscribers;
        synchronized (sLock) {
            subscribers = (Subscribers) ZeusTransformUtils.preCheckCast(subscribersByType.get(event.getClass()),
                    Subscribers.class, "com.bytedance.minigame.transfer.plugin");
            // The bucket is created even with no listeners, so the event can still be kept as a
            // sticky value for a later registerSticky.
            if (subscribers == null) {
                subscribers = new Subscribers();
                subscribersByType.put(event.getClass(), subscribers);
            }
        }
        subscribers.value = event; // 保存为粘性事件
        // Iterating a ConcurrentHashMap key set never throws ConcurrentModificationException; a
        // listener added or removed during this loop may or may not be called.
        for (Object o : subscribers.keySet()) {
            EventListener eventListener = (EventListener) ZeusTransformUtils.preCheckCast(o,
                    EventListener.class, "com.bytedance.minigame.transfer.plugin");
            if (eventListener != null) {
                eventListener.onEvent(event);
            }
        }
    }

    /**
     * One per event class: listeners holds the subscribed listeners as keys, and value holds the
     * most recent event posted for that class.
     */
    static class Subscribers {
        /**
         * Null until the first post for this type; registerSticky replays it.
         */
        Object value;
        ConcurrentHashMap<EventListener, Object> listeners = new ConcurrentHashMap<>();

        private Subscribers() {
        }

        void remove(EventListener eventListener) {
            EventListener eventListener2 = (EventListener) ZeusTransformUtils.wrapperContextForParams(eventListener,
                    EventListener.class, "com.bytedance.minigame.transfer.plugin");
            listeners.remove(eventListener2);
        }

        public boolean isEmpty() {
            return listeners.isEmpty();
        }

        Set<EventListener> keySet() {
            return listeners.keySet();
        }

        public void put(EventListener eventListener, Object subscriberToken) {
            EventListener eventListener2 = (EventListener) ZeusTransformUtils.wrapperContextForParams(eventListener,
                    EventListener.class, "com.bytedance.minigame.transfer.plugin");
            listeners.put(eventListener2, subscriberToken);
        }

    }
}
