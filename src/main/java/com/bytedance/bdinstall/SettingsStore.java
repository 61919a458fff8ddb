package com.bytedance.bdinstall;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Values published per instance key and name (the cdid, the device token), shared by the app's
 * install managers; observers of a key and name are told of each new value with the key.
 */
public final class SettingsStore {
    public interface ValueChangeListener {
        void onValueChanged(String newValue, String key);
    }

    private static volatile SettingsStore instance;

    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final Map<String, List<ValueChangeListener>> listeners = new ConcurrentHashMap<>();

    private SettingsStore() {
    }

    public static SettingsStore getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    instance = new SettingsStore();
                }
            }
        }
        return instance;
    }

    public void putValue(String key, String name, String value) {
        String slot = key + "/" + name;
        if (value == null) {
            values.remove(slot);
        } else {
            values.put(slot, value);
        }
        List<ValueChangeListener> observers = listeners.get(slot);
        if (observers != null) {
            for (ValueChangeListener listener : observers) {
                listener.onValueChanged(value, key);
            }
        }
    }

    /** Adds the listener and, when a value is already held, tells it at once. */
    public void observe(String key, String name, ValueChangeListener listener) {
        String slot = key + "/" + name;
        List<ValueChangeListener> observers = listeners.get(slot);
        if (observers == null) {
            listeners.putIfAbsent(slot, new CopyOnWriteArrayList<ValueChangeListener>());
            observers = listeners.get(slot);
        }
        observers.add(listener);
        String value = values.get(slot);
        if (value != null) {
            listener.onValueChanged(value, key);
        }
    }
}
