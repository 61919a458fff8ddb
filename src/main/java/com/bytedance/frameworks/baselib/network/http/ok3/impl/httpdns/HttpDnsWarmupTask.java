/*
 * Runs DnsWarmer.warmUp once when called, so the warm-up can be handed to an executor and tracked
 * as a Future.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.httpdns;

import com.bytedance.frameworks.baselib.network.http.ok3.impl.httpdns.lifecycle.DnsWarmer;

import java.util.concurrent.Callable;

public class HttpDnsWarmupTask implements Callable<Void> {
    @Override // java.util.concurrent.Callable
    public Void call() {
        DnsWarmer.warmUp();
        // Callable<Void> needs a return value, and null is the only Void value.
        return null;
    }
}
