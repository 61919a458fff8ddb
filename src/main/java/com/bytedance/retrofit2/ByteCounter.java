/*
 * Reports running byte totals sent and received, each as a long.
 */
package com.bytedance.retrofit2;

public interface ByteCounter {

    public long getBytesSent();

    public long getBytesReceived();

}
