/*
 * Holds the process-wide dispatcher settings and forwards requests to the shared RequestExecutor.
 * The static config is built lazily with defaults unless setConfig supplies one, and the enabled
 * flag is copied into its allowCoreTimeout setting whenever either of them changes. enqueue sends
 * a request to RequestExecutor.dispatch and enqueueRouted sends it to dispatchRouted, which picks
 * the local or normal pool; each of them ignores a null request.
 */
package com.bytedance.frameworks.baselib.network.dispatcher;

public class DefaultDispatcher implements Dispatcher {

    private static final int DEFAULT_CORE_SIZE = 8;
    private static final int DEFAULT_MAX_SIZE = 8;

    /**
     * Read by RequestExecutor when it builds a pool, so a later change here or to its
     * allowCoreTimeout reaches only pools not yet created.
     */
    private static volatile DispatcherConfig config;
    private static volatile DefaultDispatcher instance;
    private static volatile boolean enabled = true;

    public static synchronized void setEnabled(boolean enabled) {
        DefaultDispatcher.enabled = enabled;
        if (config != null) {
            config.setAllowCoreTimeout(DefaultDispatcher.enabled);
        }
    }

    public static synchronized void setConfig(DispatcherConfig config) {
        DefaultDispatcher.config = config;
        DefaultDispatcher.config.setAllowCoreTimeout(enabled);
    }

    /**
     * Default config: 8 core and 8 max threads for the API and download pools, a keep-alive of 30
     * seconds for API and 10 for idle and download, and core threads allowed to time out.
     */
    public static synchronized DispatcherConfig getConfig() {
        if (config == null) {
            config = DispatcherConfig.builder()
                .setApiThreadSizes(DEFAULT_CORE_SIZE, DEFAULT_MAX_SIZE)
                .setDownloadThreadSizes(DEFAULT_CORE_SIZE, DEFAULT_MAX_SIZE)
                .setApiKeepAlive(30L)
                .setIdleKeepAlive(10L)
                .setDownloadKeepAlive(10L)
                .setAllowCoreTimeout(true)
                .build();
        }
        return config;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Double-checked locking; the volatile field keeps another thread from seeing a half-built
     * instance.
     */
    @Deprecated public static DefaultDispatcher getInstance() {
        if (instance == null) {
            synchronized (DefaultDispatcher.class) {
                if (instance == null) {
                    instance = new DefaultDispatcher();
                }
            }
        }
        return instance;
    }

    public DefaultDispatcher() {
        this(DEFAULT_CORE_SIZE, DEFAULT_MAX_SIZE);
    }

    /**
     * Only ensures a config exists, building the same defaults as getConfig.
     */
    @Deprecated
    public DefaultDispatcher(int immediateSize, int maxApiSize) {
        if (config == null) {
            config = DispatcherConfig.builder().setApiThreadSizes(DEFAULT_CORE_SIZE, DEFAULT_MAX_SIZE)
                .setDownloadThreadSizes(DEFAULT_CORE_SIZE, DEFAULT_MAX_SIZE)
                .setApiKeepAlive(30L)
                .setIdleKeepAlive(10L)
                .setDownloadKeepAlive(10L)
                .setAllowCoreTimeout(true)
                .build();
        }
    }

    @Override public synchronized void enqueue(BaseRequest request) {
        if (request != null) {
            RequestExecutor.instance.dispatch(request);
        }
    }

    @Override public synchronized void enqueue(DispatchedRequest request) {
        if (request != null) {
            RequestExecutor.instance.dispatch(request);
        }
    }

    @Override public synchronized void enqueueRouted(BaseRequest request) {
        if (request != null) {
            RequestExecutor.instance.dispatchRouted(request);
        }
    }

    @Override public synchronized void enqueueRouted(DispatchedRequest request) {
        if (request != null) {
            RequestExecutor.instance.dispatchRouted(request);
        }
    }
}
