/*
 * Stand-in for the device-security server's log collection RPC interface (not served here): it
 * takes the compressed log and answers a JSON text with "success".
 */
package com.alipay.tscenter.biz.rpc.deviceFp;

public interface BugTrackMessageService {
    String logCollect(String log);
}
