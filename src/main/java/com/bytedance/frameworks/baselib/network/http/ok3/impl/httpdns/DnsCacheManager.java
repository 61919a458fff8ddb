/*
 * Keeps resolved DNS records in two caches, a 100-entry LRU for normal records and a concurrent
 * map for preloaded ones. Every put or remove in either cache first notifies the affected record
 * through its cached or uncached callbacks. The cache-mode flag read from DnsConfigHolder picks
 * between the plain and flag-mode callbacks for the LRU. Alongside the caches it tracks in-flight
 * preload and batch futures, sets of waiting HostEntry requests per host, and a pending-host set
 * that triggers a batch resolve. A change in network type clears both caches and restarts batch
 * preloading, and repeated failures schedule a delayed retry message on the supplied handler.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.httpdns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.frameworks.baselib.network.http.util.LruCache2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class DnsCacheManager {
    private static final String TAG = "b";
    /**
     * The same value incrementRetryCount writes as a literal into msg.what, so the handler can
     * match on this constant.
     */
    public static final int MSG_BATCH_RETRY = 20;
    private final Handler mHandler;
    /**
     * Every read and write locks on the object returned by hostCache.getMap(), so callback
     * notification and eviction in checkNetworkChange cannot interleave with putRecord or
     * getRecord.
     */
    private LruCache2<String, DnsRecord> hostCache = new LruCache2<>(100);
    /**
     * Preloaded records, kept apart from hostCache and not size-limited here; entries leave only
     * through removePreloadRecord or a network change.
     */
    private ConcurrentMap<String, DnsRecord> recordCache = new ConcurrentHashMap();
    /**
     * One future per host; a second put for the same host replaces the stored future without
     * cancelling the first.
     */
    private ConcurrentMap<String, Future<Void>> preloadTasks = new ConcurrentHashMap();
    private ConcurrentMap<String, Future<Void>> batchTasks = new ConcurrentHashMap();
    /**
     * Per host, the waiting requests ordered by HostEntry.compareTo, so the newest entry comes
     * first.
     */
    private ConcurrentMap<String, ConcurrentSkipListSet<HostEntry>> preloadHosts = new ConcurrentHashMap();
    private ConcurrentMap<String, ConcurrentSkipListSet<HostEntry>> batchHosts = new ConcurrentHashMap();
    /**
     * A set, so adding the same host twice does not raise the count that addPendingHost checks.
     */
    private ConcurrentSkipListSet<String> pendingHosts = new ConcurrentSkipListSet();
    private AtomicInteger requestCount = new AtomicInteger(0);
    private AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Starts as NONE, so the first checkNetworkChange call on a connected device counts as a
     * change and starts a batch preload.
     */
    private NetworkUtils.NetworkType networkType = NetworkUtils.NetworkType.NONE;
    /**
     * 180000 ms is three minutes, the same delay incrementRetryCount passes as a literal.
     */
    private final long retryDelayMillis = 180000;
    private final int batchSize = 10;

    /**
     * The handler receives the retry messages, each carrying this manager as msg.obj.
     */
    public DnsCacheManager(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * Compares the current network type with the last one seen. On a change it notifies and
     * empties both caches, and it re-preloads only when some network is present; WIFI to NONE just
     * clears, while NONE to MOBILE clears and preloads.
     */
    public void checkNetworkChange(Context context) {
        NetworkUtils.NetworkType networkType2 = NetworkUtils.getNetworkType((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"));
        if (networkType2 != this.networkType) {
            if (Logger.debug()) {
                Logger.d(TAG, "network changed, clear cache and re-batch-preload preload hosts, current net type is " + networkType2);
            }
            // Holding the map lock across both the loop and evictAll means no record can be put
            // between its notification and the eviction.
            synchronized (this.hostCache.getMap()) {
                for (Object entry : this.hostCache.getMap().entrySet()) {
                    Map.Entry entry2 = (Map.Entry) ZeusTransformUtils.preCheckCast(entry, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
                    if (entry2 != null) {
                        // The flag is read again for each entry rather than once for the whole
                        // loop.
                        if (DnsConfigHolder.getInstance().getCacheModeFlag().get()) {
                            ((DnsRecord) ZeusTransformUtils.preCheckCast(entry2.getValue(), DnsRecord.class, "com.bytedance.minigame.transfer.plugin")).onUncachedInFlagMode();
                        } else {
                            ((DnsRecord) ZeusTransformUtils.preCheckCast(entry2.getValue(), DnsRecord.class, "com.bytedance.minigame.transfer.plugin")).onUncached();
                        }
                    }
                }
                // Called only after every record has received its uncached callback.
                this.hostCache.evictAll();
            }
            // No lock is needed because ConcurrentHashMap iteration tolerates concurrent changes
            // without throwing.
            for (Map.Entry<String, DnsRecord> entry3 : this.recordCache.entrySet()) {
                Map.Entry entry4 = (Map.Entry) ZeusTransformUtils.preCheckCast(entry3, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
                if (entry4 != null) {
                    ((DnsRecord) ZeusTransformUtils.preCheckCast(entry4.getValue(), DnsRecord.class, "com.bytedance.minigame.transfer.plugin")).onPreloadUncached();
                }
            }
            this.recordCache.clear();
            // Preloading with no network would fail anyway, so the cache is only marked stale and
            // refilled once a network is present.
            if (networkType2 != NetworkUtils.NetworkType.NONE) {
                DnsConfigHolder.getInstance().markCacheStale(DnsRecord.CacheStaleReason.CACHE_STALE_NETCHANGED);
                DnsConfigHolder.getInstance().batchPreloadHosts();
            }
        }
        // Written even when the type is unchanged, so the next call compares against this reading.
        this.networkType = networkType2;
    }

    /**
     * The old record for the host, if any, is told it is uncached before the new one is told it is
     * cached, so the two are never both counted as cached.
     */
    public void putRecord(String host, DnsRecord newRecord) {
        DnsRecord existingRecord = getRecord(host);
        if (existingRecord != null) {
            if (DnsConfigHolder.getInstance().getCacheModeFlag().get()) {
                existingRecord.onUncachedInFlagMode();
            } else {
                existingRecord.onUncached();
            }
        }
        if (DnsConfigHolder.getInstance().getCacheModeFlag().get()) {
            newRecord.onCachedInFlagMode();
        } else {
            newRecord.onCached();
        }
        synchronized (this.hostCache.getMap()) {
            this.hostCache.put(host, newRecord);
        }
    }

    /**
     * Does nothing when the host has no record, so no uncached callback fires for a missing entry.
     */
    public void removeRecord(String host) {
        DnsRecord record = getRecord(host);
        if (record != null) {
            if (DnsConfigHolder.getInstance().getCacheModeFlag().get()) {
                record.onUncachedInFlagMode();
            } else {
                record.onUncached();
            }
            synchronized (this.hostCache.getMap()) {
                this.hostCache.remove(host);
            }
        }
    }

    public DnsRecord getRecord(String host) {
        DnsRecord dnsRecord;
        synchronized (this.hostCache.getMap()) {
            dnsRecord = (DnsRecord) ZeusTransformUtils.preCheckCast(this.hostCache.get(host), DnsRecord.class, "com.bytedance.minigame.transfer.plugin");
        }
        return dnsRecord;
    }

    /**
     * Mirrors putRecord for the preload cache, but always uses the preload callbacks, ignores the
     * cache-mode flag and takes no lock.
     */
    public void putPreloadRecord(String host, DnsRecord newRecord) {
        DnsRecord existingRecord = getPreloadRecord(host);
        if (existingRecord != null) {
            existingRecord.onPreloadUncached();
        }
        newRecord.onPreloadCached();
        this.recordCache.put(host, newRecord);
    }

    public void removePreloadRecord(String host) {
        DnsRecord record = getPreloadRecord(host);
        if (record != null) {
            record.onPreloadUncached();
            this.recordCache.remove(host);
        }
    }

    /**
     * Returns null for an unknown host without calling get.
     */
    public DnsRecord getPreloadRecord(String host) {
        if (!this.recordCache.containsKey(host)) {
            return null;
        }
        return (DnsRecord) ZeusTransformUtils.preCheckCast(this.recordCache.get(host), DnsRecord.class, "com.bytedance.minigame.transfer.plugin");
    }

    public boolean hasPreloadTask(String host) {
        return this.preloadTasks.containsKey(host);
    }

    /**
     * The future is wrapped before it is stored, so getPreloadTask returns the wrapped object and
     * not the caller's instance.
     */
    public void putPreloadTask(String host, Future<Void> future) {
        Future future2 = (Future) ZeusTransformUtils.wrapperContextForParams(future, Future.class, "com.bytedance.minigame.transfer.plugin");
        this.preloadTasks.put(host, future2);
    }

    public void removePreloadTask(String host) {
        this.preloadTasks.remove(host);
    }

    public Future<Void> getPreloadTask(String host) {
        if (!this.preloadTasks.containsKey(host)) {
            return null;
        }
        return (Future) ZeusTransformUtils.preCheckCast(this.preloadTasks.get(host), Future.class, "com.bytedance.minigame.transfer.plugin");
    }

    public void putBatchTask(String host, Future<Void> future) {
        Future future2 = (Future) ZeusTransformUtils.wrapperContextForParams(future, Future.class, "com.bytedance.minigame.transfer.plugin");
        this.batchTasks.put(host, future2);
    }

    public void removeBatchTask(String host) {
        this.batchTasks.remove(host);
    }

    public boolean hasBatchTask(String host) {
        return this.batchTasks.containsKey(host);
    }

    public Future<Void> getBatchTask(String host) {
        if (!this.batchTasks.containsKey(host)) {
            return null;
        }
        return (Future) ZeusTransformUtils.preCheckCast(this.batchTasks.get(host), Future.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Synchronized with removePreloadHost, so an entry cannot be added to a set that is being
     * emptied and dropped from the map. An entry that compares equal to one already present (same
     * host, same creation millisecond) is ignored by the set.
     */
    public synchronized void addPreloadHost(String host, HostEntry hostEntry) {
        if (this.preloadHosts.containsKey(host)) {
            ((ConcurrentSkipListSet) ZeusTransformUtils.preCheckCast(this.preloadHosts.get(host), ConcurrentSkipListSet.class, "com.bytedance.minigame.transfer.plugin")).add(hostEntry);
        } else {
            ConcurrentSkipListSet<HostEntry> s = new ConcurrentSkipListSet<>();
            s.add(hostEntry);
            this.preloadHosts.put(host, s);
        }
    }

    /**
     * Returns the live set, or null when the host has none, so callers see later adds and removes.
     */
    public ConcurrentSkipListSet<HostEntry> getPreloadHosts(String host) {
        return (ConcurrentSkipListSet) ZeusTransformUtils.preCheckCast(this.preloadHosts.get(host), ConcurrentSkipListSet.class, "com.bytedance.minigame.transfer.plugin");
    }

    public boolean hasPreloadHosts(String host) {
        return this.preloadHosts.containsKey(host);
    }

    /**
     * Membership uses compareTo, so a match means the same host and creation time, whatever the
     * callback.
     */
    public boolean containsPreloadHost(HostEntry hostEntry) {
        return this.preloadHosts.containsKey(hostEntry.getHost()) && ((ConcurrentSkipListSet) ZeusTransformUtils.preCheckCast(this.preloadHosts.get(hostEntry.getHost()), ConcurrentSkipListSet.class, "com.bytedance.minigame.transfer.plugin")).contains(hostEntry);
    }

    public synchronized void removePreloadHost(HostEntry hostEntry) {
        String host = hostEntry.getHost();
        if (this.preloadHosts.containsKey(host)) {
            ((ConcurrentSkipListSet) ZeusTransformUtils.preCheckCast(this.preloadHosts.get(host), ConcurrentSkipListSet.class, "com.bytedance.minigame.transfer.plugin")).remove(hostEntry);
            // When the last entry goes, the host key is removed so that hasPreloadHosts turns
            // false.
            if (((ConcurrentSkipListSet) ZeusTransformUtils.preCheckCast(this.preloadHosts.get(host), ConcurrentSkipListSet.class, "com.bytedance.minigame.transfer.plugin")).isEmpty()) {
                this.preloadHosts.remove(host);
            }
        }
    }

    /**
     * Same locking and duplicate rule as addPreloadHost, applied to the batch map.
     */
    public synchronized void addBatchHost(String host, HostEntry hostEntry) {
        if (this.batchHosts.containsKey(host)) {
            ((ConcurrentSkipListSet) ZeusTransformUtils.preCheckCast(this.batchHosts.get(host), ConcurrentSkipListSet.class, "com.bytedance.minigame.transfer.plugin")).add(hostEntry);
        } else {
            ConcurrentSkipListSet<HostEntry> s = new ConcurrentSkipListSet<>();
            s.add(hostEntry);
            this.batchHosts.put(host, s);
        }
    }

    public ConcurrentSkipListSet<HostEntry> getBatchHosts(String host) {
        return (ConcurrentSkipListSet) ZeusTransformUtils.preCheckCast(this.batchHosts.get(host), ConcurrentSkipListSet.class, "com.bytedance.minigame.transfer.plugin");
    }

    public boolean hasBatchHosts(String host) {
        return this.batchHosts.containsKey(host);
    }

    public boolean containsBatchHost(HostEntry hostEntry) {
        return this.batchHosts.containsKey(hostEntry.getHost()) && ((ConcurrentSkipListSet) ZeusTransformUtils.preCheckCast(this.batchHosts.get(hostEntry.getHost()), ConcurrentSkipListSet.class, "com.bytedance.minigame.transfer.plugin")).contains(hostEntry);
    }

    /**
     * When the last entry for a host is removed, the host key goes too, so hasBatchHosts reports
     * false.
     */
    public synchronized void removeBatchHost(HostEntry hostEntry) {
        String host = hostEntry.getHost();
        if (this.batchHosts.containsKey(host)) {
            ((ConcurrentSkipListSet) ZeusTransformUtils.preCheckCast(this.batchHosts.get(host), ConcurrentSkipListSet.class, "com.bytedance.minigame.transfer.plugin")).remove(hostEntry);
            if (((ConcurrentSkipListSet) ZeusTransformUtils.preCheckCast(this.batchHosts.get(host), ConcurrentSkipListSet.class, "com.bytedance.minigame.transfer.plugin")).isEmpty()) {
                this.batchHosts.remove(host);
            }
        }
    }

    // Once enough hosts are pending, hand all of them over for resolution at once.
    public void addPendingHost(String host) {
        this.pendingHosts.add(host);
        // The set is not cleared here, so every add while ten or more remain resends the whole
        // set. With 9 pending, the 10th add resolves 10 hosts, and an 11th add before any removal
        // resolves all 11.
        if (this.pendingHosts.size() >= 10) {
            List<String> hostList = new ArrayList<>();
            // A copy is passed, so later changes to pendingHosts do not alter the list handed to
            // batchResolve.
            hostList.addAll(this.pendingHosts);
            DnsConfigHolder.getInstance().batchResolve(hostList);
        }
    }

    public void removePendingHost(String host) {
        if (this.pendingHosts.contains(host)) {
            this.pendingHosts.remove(host);
        }
    }

    /**
     * Returns the live counter, so callers can read or change it directly.
     */
    AtomicInteger getRequestCount() {
        return this.requestCount;
    }

    void incrementRequestCount() {
        this.requestCount.getAndIncrement();
    }

    AtomicInteger getRetryCount() {
        return this.retryCount;
    }

    // After repeated failures, schedule a delayed retry through the handler.
    void incrementRetryCount() {
        this.retryCount.getAndIncrement();
        // From the second failure on, each increment queues another message until resetRetryCount
        // runs. Counts 1, 2 and 3 schedule nothing, one message and a second message.
        if (this.retryCount.get() >= 2) {
            Message msg = Message.obtain();
            msg.what = 20;
            msg.obj = this;
            this.mHandler.sendMessageDelayed(msg, 180000);
        }
    }

    /**
     * Back to zero, so two more failures are needed before the next retry message is queued.
     */
    void resetRetryCount() {
        this.retryCount.set(0);
    }

}
