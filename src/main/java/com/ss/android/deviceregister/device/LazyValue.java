/*
 * Computes a value once, on the first get, through initialValue unless set supplies one first.
 * Readers skip the lock once a non-null value exists.
 */
package com.ss.android.deviceregister.device;

public abstract class LazyValue<T> {

    private volatile boolean initialized = false;
    private volatile T value;

    public T get() {
        if (value != null)
            return value;

        return getOrInitialize();
    }

    public void set(T val) {
        value = val;
        initialized = true;
    }

    /**
     * True only after set; a value built by initialValue leaves it false.
     */
    public boolean isInitialized() {
        return initialized;
    }

    // Double-checked lazy initialization.
    private T getOrInitialize() {
        if (value != null)
            return value;

        synchronized (this) {
            if (value != null)
                return value;

            // A null from initialValue leaves value null, so the next get calls initialValue
            // again.
            value = initialValue();

            return value;
        }
    }

    public abstract T initialValue();

}
