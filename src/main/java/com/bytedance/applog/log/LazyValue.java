/*
 * Creates a value on first use with double-checked locking on this instance.
 */
package com.bytedance.applog.log;

/**
 * 延迟对象初始化
 * */
public abstract class LazyValue<T> {
    private volatile T value;

    public final T get(Object... params) {
        if (this.value == null) {
            synchronized (this) {
                if (this.value == null) {
                    // params count only when create runs. If create returns null, the next get
                    // calls create again.
                    this.value = create(params);
                }
            }
        }
        return this.value;
    }

    public abstract T create(Object... params);
}
