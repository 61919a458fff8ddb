/*
 * Lazily builds one value per instance through a subclass's create method and caches it.
 */
package com.ss.android.deviceregister.device;

public abstract class LazyValue2<T> {
    private volatile T cachedValue;

    public final T get(Object... params) {
        if (this.cachedValue == null) {
            synchronized (this) {
                if (this.cachedValue == null) {
                    // A null result is not cached, so create runs again, possibly with different
                    // params, on the next get.
                    this.cachedValue = create(params);
                }
            }
        }
        return this.cachedValue;
    }

    public abstract T create(Object... params);
}
