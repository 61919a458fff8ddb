/*
 * Holds one HTTP DNS answer with its expiry time, and turns the IP strings into InetAddress values
 * on demand. Volatile flags record whether the cache currently holds it in the resolved and
 * preload sets.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * One HTTP DNS answer: a host's addresses, good for the answer's TTL; it knows whether it sits in
 * the resolved cache and in the preload cache.
 */
public class DnsRecord {
    public enum CacheStaleReason {
        CACHE_STALE_NETCHANGED
    }

    /**
     * The host the answer belongs to; addresses() attaches it to every InetAddress it builds.
     */
    final String host;
    /**
     * Stored as given, not copied, so the list must not be changed after construction.
     */
    final List<String> ips;
    /**
     * An absolute wall-clock time in milliseconds, fixed when the record is created.
     */
    final long expiresAt;
    /**
     * Volatile so a flag set by one thread's cache operation is seen by lookups on other threads.
     */
    volatile boolean cached;
    volatile boolean preloadCached;

    public DnsRecord(String host, List<String> ips, long ttlSeconds) {
        this.host = host;
        this.ips = ips;
        // TTL seconds times 1000, added to now. A TTL of 60 expires 60000 ms after creation, and a
        // TTL of 0 is expired at once.
        this.expiresAt = System.currentTimeMillis() + ttlSeconds * 1000;
    }

    /**
     * Expired at or after the expiry instant, so a record is never served at its exact deadline.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }

    /**
     * Builds a new list on each call, in the server's order; an unparsable entry throws
     * UnknownHostException, so the whole list fails.
     */
    public List<InetAddress> addresses() throws UnknownHostException {
        List<InetAddress> addresses = new ArrayList<>();
        for (String ip : ips) {
            // getByName parses an IP literal without a network lookup. getByAddress then pairs
            // those bytes with the requested host name, so the result reports the host and not the
            // bare IP.
            addresses.add(InetAddress.getByAddress(host, InetAddress.getByName(ip).getAddress()));
        }
        return addresses;
    }

    void onCached() {
        cached = true;
    }

    void onUncached() {
        cached = false;
    }

    void onCachedInFlagMode() {
        cached = true;
    }

    void onUncachedInFlagMode() {
        cached = false;
    }

    void onPreloadCached() {
        preloadCached = true;
    }

    void onPreloadUncached() {
        preloadCached = false;
    }
}
