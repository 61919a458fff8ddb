/*
 * Acts as a ProxySelector that always answers with a direct connection, whatever URI it is asked
 * about.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * The client's proxy choice: it connects directly.
 */
public class ProxyProvider extends ProxySelector {
    @Override
    public List<Proxy> select(URI uri) {
        return Collections.singletonList(Proxy.NO_PROXY);
    }

    /**
     * With no proxy ever chosen, there's no failed proxy to note, so a failure report changes
     * nothing.
     */
    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException e) {
    }
}
