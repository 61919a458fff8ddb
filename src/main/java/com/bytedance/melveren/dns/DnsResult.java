/*
 * Carries one DNS answer: error code, source, elapsed time, the resolved IPs and a tag, all in
 * public mutable fields.
 */
package com.bytedance.melveren.dns;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;

public class DnsResult {
    public int errorCode;
    public int source;
    public int elapsed;
    public List<String> ips;
    /**
     * TTDnsResolver.onResult fills this with the raw response data.
     */
    public String tag;

    public DnsResult(int errorCode, int source, int elapsed, List<String> ips, String tag) {
        ips = (List<String>) ZeusTransformUtils.wrapperContextForParams(ips, List.class, "com.bytedance.minigame.transfer.plugin");
        this.errorCode = errorCode;
        this.source = source;
        this.elapsed = elapsed;
        this.ips = ips;
        this.tag = tag;
    }
}
