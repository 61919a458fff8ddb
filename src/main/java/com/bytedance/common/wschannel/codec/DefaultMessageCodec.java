/*
 * encode and decode mirror each other: a 12-byte header of three big-endian ints, the order
 * DataOutputStream writes and ByteBuffer reads by default, then the raw payload.
 */
package com.bytedance.common.wschannel.codec;

import com.bytedance.common.wschannel.model.WsMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * The binary form of a message: channel id, sequence number and method as big-endian ints, then
 * the payload to the end of the frame.
 */
public class DefaultMessageCodec implements MessageCodec {
    @Override
    public byte[] encode(WsMessage message) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DataOutputStream data = new DataOutputStream(out)) {
            data.writeInt(message.channelId);
            data.writeInt(message.seqId);
            data.writeInt(message.method);
            // A null payload encodes as the header alone and decodes back as an empty array, not
            // null.
            if (message.payload != null) {
                data.write(message.payload);
            }
        } catch (IOException e) {
            // ByteArrayOutputStream does not fail on write; the wrap keeps encode free of checked
            // exceptions.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    @Override
    public WsMessage decode(byte[] data) throws IOException {
        try {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            int channelId = buffer.getInt();
            int seqId = buffer.getInt();
            int method = buffer.getInt();
            // Example: a 14-byte frame leaves a 2-byte payload, and a 12-byte frame an empty one.
            byte[] payload = new byte[buffer.remaining()];
            buffer.get(payload);
            return new WsMessage(channelId, seqId, method, payload);
        } catch (BufferUnderflowException e) {
            throw new IOException("frame of " + data.length + " bytes is too short");
        }
    }
}
