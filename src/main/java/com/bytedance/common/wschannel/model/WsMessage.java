/*
 * A plain value holder; the method value travels as the frame's third int and decides how the
 * message is routed.
 */
package com.bytedance.common.wschannel.model;

/**
 * One message on the channel: the channel it belongs to, its sequence number, what it is (data,
 * the server's ack of a data message, ping, pong) and its payload.
 */
public class WsMessage {
    public static final int METHOD_DATA = 1;
    public static final int METHOD_ACK = 2;
    public static final int METHOD_PING = 3;
    public static final int METHOD_PONG = 4;

    public final int channelId;
    public final int seqId;
    public final int method;
    public final byte[] payload;

    public WsMessage(int channelId, int seqId, int method, byte[] payload) {
        this.channelId = channelId;
        this.seqId = seqId;
        this.method = method;
        // The array is stored as given, so the caller's later writes to it change this message.
        this.payload = payload;
    }
}
