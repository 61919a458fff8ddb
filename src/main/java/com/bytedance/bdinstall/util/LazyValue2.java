package com.bytedance.bdinstall.util;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LazyValue2<T> {

    /**
     * The flag lets a null result count as computed, so compute runs at most once even when it
     * returns null.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private volatile T cachedValue;

    public abstract T compute(Object... params);

    // Computes the value once, on the first call; later calls return the cached result and ignore their arguments.
    public final T get(Object... params) {
        if (!initialized.get() && cachedValue == null) {
            synchronized (this) {
                // Rechecked under the lock so concurrent first callers do not both compute.
                if (!initialized.get() && cachedValue == null) {
                    cachedValue = compute(params);
                    initialized.set(true);
                }
            }
        }
        return cachedValue;
    }
}
