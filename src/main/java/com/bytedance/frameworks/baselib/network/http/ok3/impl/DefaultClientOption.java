/*
 * Resolves names for OkHttp through one shared instance. It tries the HTTP DNS holder first and
 * falls back to the platform resolver only when that holder returns no addresses.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl;

import com.bytedance.frameworks.baselib.network.http.ok3.impl.httpdns.DnsConfigHolder;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * The client's DNS: the HTTP DNS answer when HTTP DNS is on and has one, else the system's.
 */
public final class DefaultClientOption implements Dns {
    private static final DefaultClientOption INSTANCE = new DefaultClientOption();

    private DefaultClientOption() {
    }

    public static DefaultClientOption getInstance() {
        return INSTANCE;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> addresses = DnsConfigHolder.getInstance().lookup(hostname);
        // Null and an empty list both fall back to Dns.SYSTEM. An UnknownHostException thrown
        // inside the HTTP DNS lookup passes straight to OkHttp without trying the system resolver.
        return addresses != null && !addresses.isEmpty() ? addresses : Dns.SYSTEM.lookup(hostname);
    }
}
