/*
 * Resolves names through HTTP DNS using one shared instance. init stores the config and server and
 * starts watching for network changes. lookup serves answers from the cache manager while their
 * TTL lasts; otherwise it resolves that single host over the network on the caller's thread.
 * batchResolve is the only place that fetches. It writes each answered host into the cache, clears
 * it from the pending set, and moves the manager's retry count up on failure or resets it on
 * success. A retry message on the main looper starts a new thread that resolves the configured
 * preload hosts again.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.httpdns;

import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The HTTP DNS: off until {@link #init}; then it asks the HTTP DNS server for hosts in batches
 * (GET https://server/httpdns/resolve?host=a,b&aid=...&ak=..., answered with
 * {"data": {"host": {"ips": [...], "ttl": seconds}}}) and keeps each answer in the cache until its
 * TTL runs out. A failed batch is tried again, the second failure in a row on after three minutes.
 */
public class DnsConfigHolder {
    private static final String TAG = "DnsConfigHolder";
    private static final DnsConfigHolder INSTANCE = new DnsConfigHolder();

    /**
     * Atomic so that other classes holding it through getCacheModeFlag can flip and read it across
     * threads.
     */
    private final java.util.concurrent.atomic.AtomicBoolean cacheModeFlag = new java.util.concurrent.atomic.AtomicBoolean(false);
    /**
     * The handler runs on the main looper, so the retry starts a new thread. Android forbids
     * network I/O on the main thread.
     */
    private final DnsCacheManager cacheManager = new DnsCacheManager(new WeakHandler(Looper.getMainLooper(), msg -> {
        if (msg.what == DnsCacheManager.MSG_BATCH_RETRY) {
            new Thread(this::batchPreloadHosts, TAG).start();
        }
    }));
    /**
     * A separate client on OkHttp's default system DNS, so the resolve request never goes back
     * through DefaultClientOption and this holder.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Null until init; every lookup returns null while it is unset, which leaves name resolution
     * to the system.
     */
    private volatile HttpDnsConfig config;
    private volatile String server;

    public static DnsConfigHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before lookup can return anything. A later call replaces both the config and the
     * server, and they apply to the next resolve.
     */
    public void init(HttpDnsConfig config, String server) {
        this.config = config;
        this.server = server;
        cacheManager.checkNetworkChange(config.getContext());
    }

    public java.util.concurrent.atomic.AtomicBoolean getCacheModeFlag() {
        return cacheModeFlag;
    }

    void markCacheStale(DnsRecord.CacheStaleReason reason) {
        Logger.d(TAG, "cache stale: " + reason);
    }

    /**
     * Does nothing before init or when the config lists no preload hosts; otherwise it resolves
     * all of them in one request.
     */
    void batchPreloadHosts() {
        HttpDnsConfig current = config;
        if (current != null && current.getPreloadHosts() != null) {
            batchResolve(Arrays.asList(current.getPreloadHosts()));
        }
    }

    /**
     * Runs the preload batch on the caller's thread, so it blocks for the whole network round
     * trip.
     */
    public void warmUp() {
        batchPreloadHosts();
    }

    /** Asks the server for the hosts and caches its answers; true when the server answered. */
    boolean batchResolve(List<String> hosts) {
        // The config is read once into a local, so a concurrent init can't swap it between the
        // checks and the URL build.
        HttpDnsConfig current = config;
        if (current == null || hosts.isEmpty()) {
            return false;
        }
        // Hosts are joined with commas into one query, so two hosts cost one request. HttpUrl
        // encodes the parameter values.
        HttpUrl url = new HttpUrl.Builder().scheme("https").host(server).addPathSegments("httpdns/resolve")
                .addQueryParameter("host", TextUtils.join(",", hosts))
                .addQueryParameter("aid", current.getAppId()).addQueryParameter("ak", current.getAccessKey()).build();
        // Counted before the request, so attempts that later fail are counted too.
        cacheManager.incrementRequestCount();
        // try-with-resources closes the response even when parsing throws.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A missing "data" object, a non-JSON body or a null body throws, and the catch turns
            // that into a failed batch.
            JSONObject data = new JSONObject(response.body().string()).getJSONObject("data");
            for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                String host = it.next();
                JSONObject answer = data.getJSONObject(host);
                JSONArray ips = answer.getJSONArray("ips");
                String[] list = new String[ips.length()];
                for (int i = 0; i < list.length; i++) {
                    list[i] = ips.getString(i);
                }
                // A missing "ttl" means 60 seconds. An answer for a host already cached replaces
                // the old record.
                cacheManager.putRecord(host, new DnsRecord(host, Arrays.asList(list), answer.optLong("ttl", 60)));
                // Only hosts that appear in the answer leave the pending set; a host the server
                // skipped stays pending.
                cacheManager.removePendingHost(host);
            }
            // Reached only when every answered host parsed. An error partway through still keeps
            // the records already stored before it.
            cacheManager.resetRetryCount();
            return true;
        } catch (Exception e) {
            // Every exception, including an I/O error or a malformed entry, ends the same way,
            // with false returned.
            Logger.d(TAG, "batch resolve failed: " + e);
            cacheManager.incrementRetryCount();
            return false;
        }
    }

    /**
     * The host's addresses from HTTP DNS: the cached answer while its TTL lasts, else a fresh one
     * from the server; null when HTTP DNS is off or has no answer.
     */
    public List<InetAddress> lookup(String host) throws java.net.UnknownHostException {
        // Off until init, so the caller falls back to the system resolver.
        if (config == null) {
            return null;
        }
        // An expired record is removed before the re-fetch, so a failed fetch leaves no stale
        // answer behind.
        DnsRecord record = cacheManager.getRecord(host);
        if (record == null || record.isExpired()) {
            if (record != null) {
                cacheManager.removeRecord(host);
            }
            // Blocks the calling thread for the request; its result is ignored because the cache
            // is read again next.
            batchResolve(Collections.singletonList(host));
            record = cacheManager.getRecord(host);
        }
        // Null when the server didn't answer for this host. Address conversion can still throw
        // UnknownHostException.
        return record == null ? null : record.addresses();
    }
}
