package com.bytedance.applog.priority.original

// Unlike kotlin's lazy, loading is retried on each access while the loaded value is null
class LazyValue<T>(initializer: HeaderSource<T>) : Lazy<T> {

    private var cachedValue: T? = null

    val initializer: HeaderSource<T> = initializer

    override val value: T
        get() {
            if (cachedValue == null) {
                cachedValue = initializer.load()
            }
            // If load() returns null, !! throws NullPointerException, and the next access calls
            // load() again.
            return cachedValue!!
        }

    override fun isInitialized(): Boolean {
        return cachedValue != null
    }
}
