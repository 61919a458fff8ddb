/*
 * Delivers named events to listeners on a thread of its own that runs an Android message loop.
 * When an event's name has no listener, the event waits in a bounded queue. Registering a listener
 * later releases the waiting events that now have one. The constructor starts the thread, and the
 * handler exists only after run() has prepared the looper. Until then, events are dispatched on
 * the caller's thread. JSONObject payloads are rebuilt from their text for each listener, so every
 * listener gets its own copy.
 */
package com.bytedance.applog.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class AsyncLogger extends Thread implements Handler.Callback {
    private static final int MSG_EVENT = 1;
    /**
     * When the queue already holds this many events, the oldest is dropped before the new one is
     * added. With a value of 0 or less, one event still stays queued: the poll finds an empty
     * queue or removes the previous event, then the new one is added.
     */
    private int queueCapacity;
    /**
     * Guarded by its own monitor, which enqueue and flushPending both lock.
     */
    private final LinkedList<Event> pendingEvents;
    /**
     * Null until run() creates it on the logger thread; postEvent uses that null check to choose
     * synchronous dispatch.
     */
    private Handler handler;
    /**
     * A name has an entry only while its list is non-empty, because unregisterListener removes
     * emptied lists. addEvent's containsKey test therefore means "has a listener".
     */
    private final Map<String, List<Listener>> callbacks = new ConcurrentHashMap<>();

    /**
     * The params passed to get are ignored; every caller shares the one instance created first.
     */
    public static LazyValue<AsyncLogger> INSTANCE = new LazyValue<AsyncLogger>() {
        @Override
        public AsyncLogger create(final Object... params) {
            return new AsyncLogger();
        }
    };

    public AsyncLogger() {
        this.queueCapacity = 1000;
        this.pendingEvents = new LinkedList<>();
        // The thread starts looping at once, but the handler is assigned later on that thread, not
        // here.
        start();
    }

    public void setQueueCapacity(int size) {
        this.queueCapacity = size;
    }

    /**
     * A null or empty name is dropped. For example, "a" with no listener is queued, while "a" with
     * a listener is posted for dispatch.
     */
    public void addEvent(String eventName, Object data) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Event event = new Event(eventName, data);
        if (!this.callbacks.containsKey(eventName)) {
            enqueue(event);
        } else {
            postEvent(event);
        }
    }

    public void addLazyEvent(String eventName, DataProvider provider) {
        // provide() runs here on the calling thread, so the data is captured at call time even if
        // delivery happens later.
        DataProvider provider2 = (DataProvider) ZeusTransformUtils.wrapperContextForParams(provider, DataProvider.class, "com.bytedance.minigame.transfer.plugin");
        if (TextUtils.isEmpty(eventName) || provider2 == null) {
            return;
        }
        Object data = provider2.provide();
        Event event = new Event(eventName, data);
        if (!this.callbacks.containsKey(eventName)) {
            enqueue(event);
        } else {
            postEvent(event);
        }
    }

    /**
     * Listeners for one name run in registration order. Registering any listener flushes the
     * pending events whose name has a listener.
     */
    public synchronized void registerListener(String eventName, Listener listener) {
        Listener listener2 = (Listener) ZeusTransformUtils.wrapperContextForParams(listener, Listener.class, "com.bytedance.minigame.transfer.plugin");
        // A new CopyOnWriteArrayList is created for a first listener, so a dispatch already
        // iterating the list keeps its snapshot while listeners change.
        List<Listener> data = this.callbacks.get(eventName);
        data = (List) ZeusTransformUtils.preCheckCast(data, List.class, "com.bytedance.minigame.transfer.plugin");
        if (data == null) {
            data = new CopyOnWriteArrayList<>();
        }
        // No duplicate check: registering the same listener twice makes it receive each event
        // twice.
        data.add(listener2);
        this.callbacks.put(eventName, data);
        // Posts the pending events whose name has a listener; the others stay queued.
        flushPending();
    }

    public synchronized void unregisterListener(String eventName, Listener listener) {
        Listener listener2 = (Listener) ZeusTransformUtils.wrapperContextForParams(listener, Listener.class, "com.bytedance.minigame.transfer.plugin");
        List<Listener> data = this.callbacks.get(eventName);
        data = (List) ZeusTransformUtils.preCheckCast(data, List.class, "com.bytedance.minigame.transfer.plugin");
        // Unknown names and unregistered listeners are ignored; List.remove drops only the first
        // occurrence.
        if (data == null || !data.contains(listener2)) {
            return;
        }
        data.remove(listener2);
        // Removing the emptied name makes later events with that name go back to the pending
        // queue.
        if (data.size() == 0) {
            this.callbacks.remove(eventName);
        } else {
            this.callbacks.put(eventName, data);
        }
    }

    @Override
    public void run() {
        super.run();
        // prepare() must come before the Handler is built, so that the handler binds to this
        // thread's looper; loop() then blocks and runs handleMessage here.
        Looper.prepare();
        this.handler = new Handler(this);
        Looper.loop();
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // Only messages with what 1 carry an Event; returning true marks every message as
        // consumed.
        if (msg.what == 1) {
            dispatchEvent((Event) ZeusTransformUtils.preCheckCast(msg.obj, Event.class, "com.bytedance.minigame.transfer.plugin"));
        }
        return true;
    }

    private void postEvent(Event event) {
        // With a handler, events are delivered in post order on the logger thread. Without one,
        // the event is dispatched inline on the caller's thread.
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(1, event));
        } else {
            dispatchEvent(event);
        }
    }

    /**
     * Listeners are looked up at delivery time, so an event posted just before its last listener
     * was unregistered reaches nobody.
     */
    private void dispatchEvent(Event event) {
        List listeners = this.callbacks.get(event.name);
        listeners = (List) ZeusTransformUtils.preCheckCast(listeners, List.class, "com.bytedance.minigame.transfer.plugin");
        if (listeners == null) {
            return;
        }
        Set<String> eventIds = new HashSet<>();
        try {
            byte[] responseByte = null;
            // For these two event names, a value that re-parsing would not restore is saved
            // beforehand. Parsed JSON holds only JSONObject, JSONArray, strings, numbers, booleans
            // and NULL, so it never holds a Collection or byte[]. Saved values are put back on
            // each copy.
            if ("applog_event_upload_eid".equals(event.name) && ZeusTransformUtils.instanceOf(event.data, JSONObject.class) && ((JSONObject) ZeusTransformUtils.preCheckCast(event.data, JSONObject.class, "com.bytedance.minigame.transfer.plugin")).has("$$EVENT_LOCAL_IDS")) {
                Object ids = ((JSONObject) ZeusTransformUtils.preCheckCast(event.data, JSONObject.class, "com.bytedance.minigame.transfer.plugin")).opt("$$EVENT_LOCAL_IDS");
                if (ZeusTransformUtils.instanceOf(ids, Collection.class)) {
                    eventIds.addAll((Collection) ZeusTransformUtils.preCheckCast(ids, Collection.class, "com.bytedance.minigame.transfer.plugin"));
                }
            } else if ("applog_do_request_end".equals(event.name) && ZeusTransformUtils.instanceOf(event.data, JSONObject.class) && ((JSONObject) ZeusTransformUtils.preCheckCast(event.data, JSONObject.class, "com.bytedance.minigame.transfer.plugin")).has("responseByte")) {
                Object b = ((JSONObject) ZeusTransformUtils.preCheckCast(event.data, JSONObject.class, "com.bytedance.minigame.transfer.plugin")).opt("responseByte");
                if (b instanceof byte[]) {
                    // The array is cloned once here, before the loop, rather than once per
                    // listener.
                    responseByte = ((byte[]) ((byte[]) (byte[]) b).clone());
                }
            }
            for (Object item : listeners) {
                Listener object = (Listener) ZeusTransformUtils.preCheckCast(item, Listener.class, "com.bytedance.minigame.transfer.plugin");
                // Each listener gets a fresh parse, so changes one listener makes do not reach the
                // others or the original object.
                if (ZeusTransformUtils.instanceOf(event.data, JSONObject.class)) {
                    try {
                        JSONObject clone = new JSONObject(event.data.toString());
                        // An empty id set leaves the key as it came from parsing the text.
                        if (!eventIds.isEmpty()) {
                            clone.put("$$EVENT_LOCAL_IDS", eventIds);
                        }
                        if (responseByte != null) {
                            clone.put("responseByte", responseByte);
                        }
                        object.onEvent(clone);
                    } catch (JSONException e) {
                        // If the text cannot be parsed back, that listener receives the original
                        // object instead.
                        object.onEvent(event.data);
                    }
                } else {
                    object.onEvent(event.data);
                }
            }
        } catch (Throwable e) {
            // A runtime exception from one listener ends delivery of this event to the listeners
            // after it, but the logger thread keeps running.
            e.printStackTrace();
        }
    }

    private void enqueue(Event event) {
        synchronized (this.pendingEvents) {
            // Example: with capacity 1000 and 1000 queued, the earliest event is removed and the
            // new one becomes the last.
            if (this.pendingEvents.size() >= this.queueCapacity) {
                this.pendingEvents.poll();
            }
            this.pendingEvents.add(event);
        }
    }

    private void flushPending() {
        synchronized (this.pendingEvents) {
            // Pending events whose name has a listener are posted in arrival order, the rest stay
            // queued. The queue lock is held, so concurrent enqueues wait.
            List<Event> events = new ArrayList<>(this.pendingEvents);
            // The queue is copied and cleared before iterating, so unmatched events can be
            // re-added in their original relative order.
            this.pendingEvents.clear();
            for (Object event : events) {
                Event pending = (Event) ZeusTransformUtils.preCheckCast(event, Event.class, "com.bytedance.minigame.transfer.plugin");
                if (this.callbacks.containsKey(pending.name)) {
                    postEvent(pending);
                } else {
                    this.pendingEvents.add(pending);
                }
            }
        }
    }

    private static class Event {
        String name;
        Object data;

        Event(String name, Object data) {
            this.name = name;
            this.data = data;
        }
    }

    public interface DataProvider {
        Object provide();
    }

    /**
     * Runs on the logger thread, or on the posting thread if the handler does not exist yet.
     */
    public interface Listener {
        void onEvent(Object obj);
    }
}
