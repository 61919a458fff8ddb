/*
 * Holds one DNS lookup: host, query type, extras and a random request id, plus a one-shot latch
 * that lets one thread block until another stores the result. The order is startLookup, then
 * awaitResult on the waiting side, while the completing side calls setResult before
 * signalComplete.
 */
package com.bytedance.melveren.dns;

import android.content.Context;

import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetEngineFactory;
import com.bytedance.melveren.MelveRenInit;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class DnsRequest {
    private String host;
    private int queryType;
    private String requestId;
    private Map<String, String> extras;
    private CountDownLatch latch;
    private DnsResult result;

    DnsRequest(String host, int queryType, Map<String, String> extras) {
        extras = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(extras, Map.class, "com.bytedance.minigame.transfer.plugin");
        this.host = host;
        this.queryType = queryType;
        this.extras = extras;
        // A random UUID keeps the ids of concurrent requests distinct, since TTDnsResolver keys
        // its pending map by it.
        this.requestId = UUID.randomUUID().toString();
        // With a count of one, the first signalComplete releases every waiter, and later calls
        // change nothing.
        this.latch = new CountDownLatch(1);
    }

    public String getHost() {
        return this.host;
    }

    public int getQueryType() {
        return this.queryType;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public void awaitResult() throws InterruptedException {
        this.latch.await();
    }

    public void signalComplete() {
        this.latch.countDown();
    }

    public DnsResult getResult() {
        return this.result;
    }

    /**
     * Call this before signalComplete; the latch makes the stored value visible to the thread
     * returning from awaitResult.
     */
    public void setResult(DnsResult result) {
        this.result = result;
    }

    public void startLookup() {
        // Passes host, query type, id and extras to the engine built from the MelveRen context,
        // and returns without waiting for an answer.
        CronetEngineFactory.getInstance((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(MelveRenInit.getMelveRenDepend().getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin")).ttDnsResolve(this.host, this.queryType, this.requestId, this.extras);
    }
}
