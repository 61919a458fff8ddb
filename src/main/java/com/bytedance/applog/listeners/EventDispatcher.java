package com.bytedance.applog.listeners;

import com.bytedance.applog.EventObserver;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Fans each event out to the observers registered under an int key. Concurrent collections let
 * dispatch run while observers are registered or removed.
 */
public class EventDispatcher {

    /**
     * store the registered event observers by key.
     */
    private final Map<Integer, CopyOnWriteArraySet<EventObserver>> listenersByKey = new ConcurrentHashMap<>();

    /**
     * dispatch an event to the observers registered under the key
     *
     * @param key, listener key
     */
    public void dispatchEvent(int key, String source, String name, String session_id, long timestamp, long ssid, String string1) {
        // An unregistered key makes dispatch a no-op.
        if (isKeyAbsent(key)) return;
        CopyOnWriteArraySet<EventObserver> observers = (CopyOnWriteArraySet<EventObserver>) ZeusTransformUtils.preCheckCast(listenersByKey.get(key), CopyOnWriteArraySet.class, "com.bytedance.minigame.transfer.plugin");
        if (observers == null) return;

        // Iteration works on a snapshot of the set, so observers added or removed during this loop
        // take effect only on the next dispatch. An exception thrown by one observer stops the
        // loop for the rest.
        for (Object observer : observers) {
            ((EventObserver) ZeusTransformUtils.preCheckCast(observer, EventObserver.class, "com.bytedance.minigame.transfer.plugin")).onEvent(source, name, session_id, timestamp, ssid, string1);
        }
    }

    /**
     * dispatch a pair of strings to the observers registered under the key
     *
     * @param key,    listener key
     */
    public void dispatchKeyValue(int key, String string0, String string1) {
        if (isKeyAbsent(key)) return;
        CopyOnWriteArraySet<EventObserver> observers = (CopyOnWriteArraySet<EventObserver>) ZeusTransformUtils.preCheckCast(listenersByKey.get(key), CopyOnWriteArraySet.class, "com.bytedance.minigame.transfer.plugin");
        if (observers == null) return;

        for (Object observer : observers) {
            ((EventObserver) ZeusTransformUtils.preCheckCast(observer, EventObserver.class, "com.bytedance.minigame.transfer.plugin")).onKeyValue(string0, string1);
        }
    }

    /**
     * dispatch a pair of strings to the observers registered under the key
     *
     * @param key,    listener key
     */
    public void dispatchKeyValueAlt(int key, String string0, String string1) {
        if (isKeyAbsent(key)) return;
        CopyOnWriteArraySet<EventObserver> observers = (CopyOnWriteArraySet<EventObserver>)ZeusTransformUtils.preCheckCast(listenersByKey.get(key), CopyOnWriteArraySet.class, "com.bytedance.minigame.transfer.plugin");
        if (observers == null) return;

        for (Object observer : observers) {
            ((EventObserver)ZeusTransformUtils.preCheckCast(observer, EventObserver.class, "com.bytedance.minigame.transfer.plugin")).onKeyValueAlt(string0, string1);
        }
    }

    /**
     * register observer to listen on the key event
     */
    public void registerObserver(int listenerKey, EventObserver observer) {
        // unregisterObserver wraps its argument with the same call, so storing and lookup use the
        // same form.
        EventObserver wrappedObserver = (EventObserver)ZeusTransformUtils.wrapperContextForParams(observer, EventObserver.class, "com.bytedance.minigame.transfer.plugin");

        // Create the set for a new listener key
        if (isKeyAbsent(listenerKey)) {
            // The key becomes present even when the observer is null, so isKeyAbsent and keyCount
            // then count it.
            listenersByKey.put(listenerKey, new CopyOnWriteArraySet<EventObserver>());
        }

        if (wrappedObserver != null) {
            CopyOnWriteArraySet<EventObserver> observers = (CopyOnWriteArraySet<EventObserver>)ZeusTransformUtils.preCheckCast(listenersByKey.get(listenerKey), CopyOnWriteArraySet.class, "com.bytedance.minigame.transfer.plugin");
            if (observers != null) {
                // Duplicates are ignored per key. The same observer under two keys gets one entry
                // in each set.
                observers.add(wrappedObserver);
            }
        }
    }

    /**
     * unregister observer from all keys
     *
     * @param observer, observer that is currently registered, and would be removed.
     */
    public void unregisterObserver(EventObserver observer) {
        EventObserver wrappedObserver = (EventObserver)ZeusTransformUtils.wrapperContextForParams(observer, EventObserver.class, "com.bytedance.minigame.transfer.plugin");
        if (wrappedObserver != null) {
            // Removes the observer from every key. Keys are never dropped, so a key stays present
            // with an empty set.
            for (Object entry : listenersByKey.entrySet()) {
                CopyOnWriteArraySet<EventObserver> observers = (CopyOnWriteArraySet<EventObserver>)ZeusTransformUtils.preCheckCast(((Map.Entry)ZeusTransformUtils.preCheckCast(entry, Map.Entry.class, "com.bytedance.minigame.transfer.plugin")).getValue(), CopyOnWriteArraySet.class, "com.bytedance.minigame.transfer.plugin");
                if (observers != null && observers.contains(wrappedObserver)) {
                    observers.remove(wrappedObserver);
                }
            }
        }
    }

    /**
     * retrieve the number of registered listener keys.
     */
    public int keyCount() {
        // Counts keys, including keys whose set is empty.
        return listenersByKey.values().size();
    }

    /**
     * return true if no listener key is registered for the key
     */
    public boolean isKeyAbsent(int key) {
        return !listenersByKey.containsKey(key);
    }
}
