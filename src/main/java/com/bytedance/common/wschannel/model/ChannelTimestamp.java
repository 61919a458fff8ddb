/*
 * Holds one long timestamp in a public final field, fixed at construction.
 */
package com.bytedance.common.wschannel.model;

public class ChannelTimestamp {

    public final long timestamp;

    public ChannelTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
