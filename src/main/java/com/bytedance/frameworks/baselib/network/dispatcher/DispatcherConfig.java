/*
 * Holds the sizes, keep-alive times and core-timeout switch for a dispatcher's thread pools, along
 * with optional prebuilt executors, and is created only through the nested Builder. Each Builder
 * setter checks its arguments and throws IllegalArgumentException on bad values. The private
 * constructor then copies a Builder value only when it is marked as set (positive, or non-null for
 * executors), so the field defaults below stay in place otherwise. After build, the values are
 * read through getters, and setAllowCoreTimeout is the one field that can still be changed.
 */
package com.bytedance.frameworks.baselib.network.dispatcher;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * <p>分发器线程池配置，默认值：</p>
 * <ol>
 *     <li>Immediate核心线程数为0</li>
 *     <li>ApiAndFeeds与Download线程池核心及最大线程数为8，Lowest线程数为1</li>
 *     <li>闲置线程存留时间：Immediate - 10, ApiAndFeeds - 30, Download - 10, Idle - 10</li>
 * </ol>
 */
public class DispatcherConfig {

    /**
     * Immediate线程池核心线程数
     */
    private int immediateCoreSize = 0;

    /**
     * ApiAndFeeds线程池核心线程数
     */
    private int apiCoreSize = 8;

    /**
     * Download线程池核心线程数
     */
    private int downloadCoreSize = 8;

    /**
     * Lowest线程池线程数
     */
    private int lowestSize = 1;

    /**
     * ApiAndFeeds线程池最大线程数
     */
    private int apiMaxSize = 8;

    /**
     * Download线程池最大线程数
     */
    private int downloadMaxSize = 8;

    /**
     * 闲置线程存留时间
     */
    private long immediateKeepAlive = 10;

    /**
     * Keep-alive for the ApiAndFeeds pool, 30 by default; the unit is left to whoever builds the
     * pools from these values.
     */
    private long apiKeepAlive = 30;

    private long downloadKeepAlive = 10;

    /**
     * Keep-alive that goes with lowestSize; setIdleKeepAlive is the only way to change it.
     */
    private long idleKeepAlive = 10;

    /**
     * 是否允许核心线程超时
     */
    private boolean allowCoreTimeout = true;

    /**
     * Executors supplied from outside through the Builder; this class never creates one, so each
     * stays null unless it was set.
     */
    private ThreadPoolExecutor apiExecutor;
    private ThreadPoolExecutor downloadExecutor;
    private ThreadPoolExecutor immediateExecutor;
    private ThreadPoolExecutor lowPriorityExecutor;
    private ThreadPoolExecutor backgroundExecutor;

    /**
     * The only setter on a built config, so this flag can change after build while every other
     * value is fixed.
     */
    public void setAllowCoreTimeout(boolean allowCoreTimeout) {
        this.allowCoreTimeout = allowCoreTimeout;
    }

    /**
     * Returns null when no api executor was given to the Builder; callers must then create or
     * choose their own.
     */
    public ThreadPoolExecutor getApiExecutor() {
        return apiExecutor;
    }

    public ThreadPoolExecutor getDownloadExecutor() {
        return downloadExecutor;
    }

    public ThreadPoolExecutor getImmediateExecutor() {
        return immediateExecutor;
    }

    public ThreadPoolExecutor getLowPriorityExecutor() {
        return lowPriorityExecutor;
    }

    public ThreadPoolExecutor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public int getApiMaxSize() {
        return apiMaxSize;
    }

    public int getDownloadMaxSize() {
        return downloadMaxSize;
    }

    public int getLowestSize() {
        return lowestSize;
    }

    public long getIdleKeepAlive() {
        return idleKeepAlive;
    }

    public int getApiCoreSize() {
        return apiCoreSize;
    }

    public int getDownloadCoreSize() {
        return downloadCoreSize;
    }

    public long getApiKeepAlive() {
        return apiKeepAlive;
    }

    public long getDownloadKeepAlive() {
        return downloadKeepAlive;
    }

    public long getImmediateKeepAlive() {
        return immediateKeepAlive;
    }

    public int getImmediateCoreSize() {
        return immediateCoreSize;
    }

    public boolean getAllowCoreTimeout() {
        return allowCoreTimeout;
    }

    /**
     * A Builder field that is zero or negative means "not set" and leaves the default above. For
     * example, if setLowestSize is never called, builder.lowestSize is 0 and lowestSize stays 1,
     * while setApiThreadSizes(4, 16) replaces both 8s.
     */
    private DispatcherConfig(Builder builder) {
        if (builder.apiExecutor != null) {
            this.apiExecutor = builder.apiExecutor;
        }
        if (builder.downloadExecutor != null) {
            this.downloadExecutor = builder.downloadExecutor;
        }
        if (builder.immediateExecutor != null) {
            this.immediateExecutor = builder.immediateExecutor;
        }
        if (builder.lowPriorityExecutor != null) {
            this.lowPriorityExecutor = builder.lowPriorityExecutor;
        }
        if (builder.backgroundExecutor != null) {
            this.backgroundExecutor = builder.backgroundExecutor;
        }
        if (builder.apiMaxSize > 0) {
            this.apiMaxSize = builder.apiMaxSize;
        }
        if (builder.downloadMaxSize > 0) {
            this.downloadMaxSize = builder.downloadMaxSize;
        }
        if (builder.apiCoreSize > 0) {
            this.apiCoreSize = builder.apiCoreSize;
        }
        if (builder.downloadCoreSize > 0) {
            this.downloadCoreSize = builder.downloadCoreSize;
        }
        if (builder.apiKeepAlive > 0) {
            this.apiKeepAlive = builder.apiKeepAlive;
        }
        if (builder.downloadKeepAlive > 0) {
            this.downloadKeepAlive = builder.downloadKeepAlive;
        }
        if (builder.immediateKeepAlive > 0) {
            this.immediateKeepAlive = builder.immediateKeepAlive;
        }
        // This uses >= 0 rather than > 0, so the Builder's value is always copied; when it was
        // never set, both sides are 0 and the result is unchanged.
        if (builder.immediateCoreSize >= 0) {
            this.immediateCoreSize = builder.immediateCoreSize;
        }
        if (builder.lowestSize > 0) {
            this.lowestSize = builder.lowestSize;
        }
        if (builder.idleKeepAlive > 0) {
            this.idleKeepAlive = builder.idleKeepAlive;
        }
        // Copied with no check, because the Builder's own default of true matches the field
        // default here.
        this.allowCoreTimeout = builder.allowCoreTimeout;
    }

    /**
     * Each call returns a fresh Builder with every numeric field at 0 ("not set") and
     * allowCoreTimeout true.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Numeric fields start at 0 and are read by the DispatcherConfig constructor as "not set". The
     * setters reject non-positive values, except for the immediate core size, which also accepts
     * 0.
     */
    public static final class Builder {
        private ThreadPoolExecutor apiExecutor;
        private ThreadPoolExecutor downloadExecutor;
        private ThreadPoolExecutor immediateExecutor;
        private ThreadPoolExecutor lowPriorityExecutor;
        private ThreadPoolExecutor backgroundExecutor;

        private int immediateCoreSize;
        private int apiCoreSize;
        private int downloadCoreSize;

        private int lowestSize;

        private int apiMaxSize;
        private int downloadMaxSize;

        private long immediateKeepAlive;
        private long apiKeepAlive;
        private long downloadKeepAlive;

        private long idleKeepAlive;

        private boolean allowCoreTimeout = true;

        public Builder setApiExecutor(ThreadPoolExecutor apiExecutor) {
            this.apiExecutor = apiExecutor;
            return this;
        }

        public Builder setDownloadExecutor(ThreadPoolExecutor downloadExecutor) {
            this.downloadExecutor = downloadExecutor;
            return this;
        }

        public Builder setImmediateExecutor(ThreadPoolExecutor immediateExecutor) {
            this.immediateExecutor = immediateExecutor;
            return this;
        }

        public Builder setLowPriorityExecutor(ThreadPoolExecutor lowPriorityExecutor) {
            this.lowPriorityExecutor = lowPriorityExecutor;
            return this;
        }

        public Builder setBackgroundExecutor(ThreadPoolExecutor backgroundExecutor) {
            this.backgroundExecutor = backgroundExecutor;
            return this;
        }

        /**
         * The core size comes first and both values must be positive with core <= max. For
         * example, (4, 8) is stored, while (8, 4) and (0, 8) throw. Both values are assigned only
         * after the checks pass, so a throwing call leaves the Builder unchanged.
         */
        public Builder setApiThreadSizes(int apiCoreSize, int apiMaxSize) {
            if (apiMaxSize <= 0 || apiCoreSize <= 0) {
                throw new IllegalArgumentException("Api thread size must set > 0.");
            }
            if (apiCoreSize > apiMaxSize) {
                throw new IllegalArgumentException("Core thread size must set less " +
                        "equal than Max thread size.");
            }
            this.apiMaxSize = apiMaxSize;
            this.apiCoreSize = apiCoreSize;
            return this;
        }

        /**
         * Same rules as setApiThreadSizes: (2, 2) is accepted, but (3, 2) or any non-positive
         * value throws before anything is stored.
         */
        public Builder setDownloadThreadSizes(int downloadCoreSize, int downloadMaxSize) {
            if (downloadMaxSize <= 0 || downloadCoreSize <= 0) {
                throw new IllegalArgumentException("Download thread size must set > 0.");
            }
            if (downloadCoreSize > downloadMaxSize) {
                throw new IllegalArgumentException("Core thread size must set less " +
                        "equal than Max thread size.");
            }
            this.downloadMaxSize = downloadMaxSize;
            this.downloadCoreSize = downloadCoreSize;
            return this;
        }

        /**
         * Only values of 1 or more are accepted; 0 throws here, although an unset 0 would simply
         * keep the default of 1.
         */
        public Builder setLowestSize(int lowestSize) {
            if (lowestSize <= 0) {
                throw new IllegalArgumentException("Lowest thread size must set > 0.");
            }
            this.lowestSize = lowestSize;
            return this;
        }

        /**
         * Rejects zero and negative values, so a stored keep-alive is always positive and always
         * overrides the default of 30.
         */
        public Builder setApiKeepAlive(long apiKeepAlive) {
            if (apiKeepAlive <= 0) {
                throw new IllegalArgumentException("Api keep alive time must set > 0 when " +
                        "allow core thread timeout.");
            }
            this.apiKeepAlive = apiKeepAlive;
            return this;
        }

        public Builder setDownloadKeepAlive(long downloadKeepAlive) {
            if (downloadKeepAlive <= 0) {
                throw new IllegalArgumentException("Download keep alive time must set > 0 when " +
                        "allow core thread timeout.");
            }
            this.downloadKeepAlive = downloadKeepAlive;
            return this;
        }

        public Builder setImmediateKeepAlive(long immediateKeepAlive) {
            if (immediateKeepAlive <= 0) {
                throw new IllegalArgumentException("Immediate keep alive time must set > 0 when " +
                        "allow core thread timeout.");
            }
            this.immediateKeepAlive = immediateKeepAlive;
            return this;
        }

        /**
         * Like the other keep-alive setters, this accepts only positive values, which then replace
         * the default of 10.
         */
        public Builder setIdleKeepAlive(long idleKeepAlive) {
            if (idleKeepAlive <= 0) {
                throw new IllegalArgumentException("Immediate keep alive time must set > 0 when " +
                        "allow core thread timeout.");
            }
            this.idleKeepAlive = idleKeepAlive;
            return this;
        }

        /**
         * Unlike the other size setters, this accepts 0, which matches the default; only negative
         * values throw.
         */
        public Builder setImmediateCoreSize(int immediateCoreSize) {
            if (immediateCoreSize < 0) {
                throw new IllegalArgumentException("Immdeiate core size must set > 0");
            }
            this.immediateCoreSize = immediateCoreSize;
            return this;
        }

        public Builder setAllowCoreTimeout(boolean allowCoreTimeout) {
            this.allowCoreTimeout = allowCoreTimeout;
            return this;
        }

        /**
         * Builds a new config from the Builder's current state on every call, so one Builder can
         * produce several configs.
         */
        public DispatcherConfig build() {
            return new DispatcherConfig(this);
        }
    }
}
