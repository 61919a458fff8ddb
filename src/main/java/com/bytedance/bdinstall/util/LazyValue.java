package com.bytedance.bdinstall.util;

/**
 * 多线程时懒加载一次的值
 *
 * @param <T> 值的类型
 */
public abstract class LazyValue<T> {
    private volatile T value;

    /**
     * 获取这个值，未创建则创建
     *
     * @param params 创建这个值所需参数
     * @return 创建出来的值
     */
    public final T get(Object... params) {
        // If create returns null, nothing is kept and create runs again on the next call. Params
        // matter only for the call that produces a non-null value.
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = create(params);
                }
            }
        }
        return value;
    }

    /**
     * 创建这个值实例
     *
     * @param params 创建这个值所需参数
     * @return 创建出来的值
     */
    public abstract T create(Object... params);
}
