/*
 * Stands in for the Cronet engine's registry of host adapters (the engine is absent here): it
 * keeps the adapter the host hands in, for the engine that would read it; OkHttp serves requests.
 */
package org.chromium;

import com.bytedance.frameworks.baselib.network.http.cronet.ICronetDepend;

public final class CronetDependRegistry {
    private static final CronetDependRegistry INSTANCE = new CronetDependRegistry();

    private volatile ICronetDepend adapter;
    private volatile ICronetDepend appProvider;

    private CronetDependRegistry() {
    }

    public static CronetDependRegistry getInstance() {
        return INSTANCE;
    }

    public void setAdapter(ICronetDepend adapter) {
        this.adapter = adapter;
    }

    public ICronetDepend getAdapter() {
        return adapter;
    }

    public void setAppProvider(ICronetDepend provider) {
        this.appProvider = provider;
    }

    public ICronetDepend getAppProvider() {
        return appProvider;
    }
}
