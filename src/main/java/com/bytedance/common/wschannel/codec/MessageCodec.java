/*
 * Converts a WsMessage to bytes and back; decoding may throw IOException.
 */
package com.bytedance.common.wschannel.codec;

import com.bytedance.common.wschannel.model.WsMessage;

import java.io.IOException;

public interface MessageCodec {
    byte[] encode(WsMessage message);
    WsMessage decode(byte[] data) throws IOException;
}
