/*
 * Immutable: both values are final and set once; seq is an int and messageId a long.
 */
package com.bytedance.common.wschannel.event;

/**
 * The server's ack of a sent message: the message's sequence number and the id the server gave it.
 */
public class MessageAckEvent {
    public final int seq;
    public final long messageId;

    public MessageAckEvent(int seq, long messageId) {
        this.seq = seq;
        this.messageId = messageId;
    }
}
