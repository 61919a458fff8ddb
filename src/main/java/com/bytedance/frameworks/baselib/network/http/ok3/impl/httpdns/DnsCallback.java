/*
 * Callback that receives one DNS resolution result; each HostEntry carries one.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.httpdns;

import com.bytedance.melveren.dns.DnsResult;

public interface DnsCallback {
    void onResult(DnsResult dnsResult);
}
