/*
 * Describes one waiting resolution request: the host, the callback to notify, whether it is a
 * preload, and its creation time, which orders entries in the sorted per-host sets that
 * DnsCacheManager keeps.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.httpdns;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.Serializable;

public class HostEntry implements Serializable, Comparable {
    private String host;
    private long createdAt;
    private boolean preload;
    public DnsCallback callback;

    @Override
    public int compareTo(Object o) {
        // Because sorted sets treat a zero result as equality, two entries for the same host made
        // in the same millisecond count as one, and the second add is dropped.
        return compareByCreatedAt((HostEntry) ZeusTransformUtils.preCheckCast(o, HostEntry.class, "com.bytedance.minigame.transfer.plugin"));
    }

    public HostEntry(String host, DnsCallback callback, boolean isPreload) {
        DnsCallback callback2 = (DnsCallback) ZeusTransformUtils.wrapperContextForParams(callback, DnsCallback.class, "com.bytedance.minigame.transfer.plugin");
        this.host = host;
        this.callback = callback2;
        // Fixed at construction and the primary ordering key; entries made in the same
        // millisecond are ordered by host.
        this.createdAt = System.currentTimeMillis();
        this.preload = isPreload;
    }

    // Newer entries sort first.
    public int compareByCreatedAt(HostEntry other) {
        long j = other.createdAt;
        long j2 = this.createdAt;
        if (j == j2) {
            // String.valueOf turns a null host into the text "null" instead of throwing.
            return String.valueOf(this.host).compareTo(String.valueOf(other.host));
        }
        if (j < j2) {
            return -1;
        }
        return 1;
    }

    public String getHost() {
        return this.host;
    }

    public boolean isPreload() {
        return this.preload;
    }
}
