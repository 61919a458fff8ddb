/*
 * Turns the asynchronous Cronet DNS lookup into a blocking call. TTDnsResolve registers a
 * DnsRequest under its id in a concurrent map, starts it and waits. onResult, called on another
 * thread, finds the request by id, stores a DnsResult and releases the waiter. One shared instance
 * holds the map.
 */
package com.bytedance.melveren.dns;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TTDnsResolver {
    private static TTDnsResolver instance = null;
    private Map<String, DnsRequest> pendingRequests = new ConcurrentHashMap<>();

    /**
     * Synchronized, so concurrent first calls still share one instance.
     */
    public static synchronized TTDnsResolver getInstance () {
        if (instance == null) {
            instance = new TTDnsResolver();
        }
        return instance;
    }

    // Blocks the calling thread until onResult delivers the answer for this request.
    public DnsResult TTDnsResolve (String host, int queryType, Map<String, String> extras) throws  InterruptedException {
        extras = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(extras, Map.class, "com.bytedance.minigame.transfer.plugin");
        DnsRequest request = new DnsRequest(host, queryType, extras);
        // Registered before the lookup starts, so an answer that arrives at once still finds its
        // request.
        pendingRequests.put(request.getRequestId(), request);
        request.startLookup();
        request.awaitResult();
        // onResult may already have removed the entry; removing a missing key does nothing.
        pendingRequests.remove(request.getRequestId());
        return request.getResult();
    }

    public void onResult(String dnsRequestId,
                         String domain,
                         int errorCode,
                         int source,
                         int elapsed,
                         List<String> ips,
                         String rawData) {
        ips = (List<String>) ZeusTransformUtils.wrapperContextForParams(ips, List.class, "com.bytedance.minigame.transfer.plugin");
        DnsRequest request = (DnsRequest) ZeusTransformUtils.preCheckCast(pendingRequests.get(dnsRequestId), DnsRequest.class, "com.bytedance.minigame.transfer.plugin");
        // If the lookup finds no request for this id, the answer is dropped.
        if (request != null) {
            // The result is stored before signalComplete so the released thread sees it; rawData
            // becomes the tag.
            request.setResult(new DnsResult(errorCode, source, elapsed, ips, rawData));
            request.signalComplete();
            pendingRequests.remove(dnsRequestId);
        }
    }
}
