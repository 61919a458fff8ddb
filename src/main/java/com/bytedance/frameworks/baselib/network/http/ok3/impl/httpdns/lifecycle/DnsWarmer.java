/*
 * Gives lifecycle code one static call that runs a synchronous preload of the configured hosts
 * through the shared HTTP DNS holder.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.httpdns.lifecycle;

import com.bytedance.frameworks.baselib.network.http.ok3.impl.httpdns.DnsConfigHolder;

/**
 * Warms the HTTP DNS cache: resolves the configured preload hosts.
 */
public final class DnsWarmer {
    private DnsWarmer() {
    }

    /**
     * Blocks for the network request. It does nothing before the holder is initialised or when no
     * preload hosts are set.
     */
    public static void warmUp() {
        DnsConfigHolder.getInstance().warmUp();
    }
}
