/*
 * Wraps one OkHttp socket with a sequence counter. Each send, pings included, takes the next
 * number, starting at 1, and encodes it with the channel id into a binary frame.
 */
package com.bytedance.common.wschannel.channel.impl.connection.websocket;

import com.bytedance.common.wschannel.codec.CodecRegistry;
import com.bytedance.common.wschannel.model.WsMessage;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.WebSocket;
import okio.ByteString;

/**
 * One open web socket: sends the channel's messages as binary frames through the codec, and its
 * pings.
 */
public class WsChannel {
    private final WebSocket webSocket;
    private final int channelId;
    /**
     * Atomic, so senders on different threads never get the same number.
     */
    private final AtomicInteger nextSeq = new AtomicInteger(1);

    public WsChannel(WebSocket webSocket, int channelId) {
        this.webSocket = webSocket;
        this.channelId = channelId;
    }

    public void sendPing() {
        send(WsMessage.METHOD_PING, new byte[0]);
    }

    /**
     * Sends a data message and returns its sequence number, or -1 when the socket would not take
     * it.
     */
    public int send(int method, byte[] payload) {
        int seq = nextSeq.getAndIncrement();
        byte[] frame = CodecRegistry.getCodec().encode(new WsMessage(channelId, seq, method, payload));
        // OkHttp refuses the frame when the socket is closing or closed or its outgoing queue is
        // full; the number is used up anyway.
        return webSocket.send(ByteString.of(frame)) ? seq : -1;
    }

    public void close(int code, String reason) {
        webSocket.close(code, reason);
    }

    public void cancel() {
        webSocket.cancel();
    }
}
