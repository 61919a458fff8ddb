/*
 * Plain fields that nothing here checks; b_2.a passes null maps through unchanged.
 */
package com.alipay.sdk.m.m;

import java.util.Map;

/**
 * A data report as the SDK builds it; b_2 turns it into the RPC request.
 */
public class d_2 {
    public String os;
    public String rpcVersion;
    public String bizType;
    public Map<String, String> bizData;
    public Map<String, String> deviceData;
}
