/*
 * One host call: execute returns its response directly, and getRequest gives what it sends.
 */
package com.bytedance.sdk.open.aweme.core.net;

public interface IOpenHostNetCall {
    OpenHostResponse execute();

    OpenHostRequest getRequest();

    void cancel();
}
